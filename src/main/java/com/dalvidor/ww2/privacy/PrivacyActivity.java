/*
 * Shows a one-time privacy consent dialog over a Unity activity and tells the Unity side when the
 * game may continue. init must run first because it stores the activity in a static field that
 * every other method reads. It sends the status-bar height to Unity, then checks a boolean flag
 * kept in the "share_data" SharedPreferences. The policy text is an asset chosen by the ClientChId
 * manifest meta-data, with policy_default.txt as the fallback. Accepting calls initSuccess and
 * stores the flag, and declining exits the process.
 */
package com.dalvidor.ww2.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.excelliance.open.LebianSdkTools;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PrivacyActivity {
    /**
     * Set only by init; every helper dereferences it, so calling any of them before init throws
     * NullPointerException.
     */
    private static Activity mUnityActivity;
    public final static String FILE_NAME = "share_data";
    private static String SP_PRIVACY = "sp_privacy";
    public static boolean IsShowPrivacyDialog = true;
    /**
     * Any exception from the height report or the dialog setup lands in the catch, which calls
     * initSuccess so the game still starts without consent being shown.
     */
    public static void init(Activity activity) {
        try {
            mUnityActivity = activity;
            getCutoutHeight();
            showPrivacyDialog();
        } catch (Exception ex) {
            initSuccess();
        }
    }
    /**
     * Called on every launch once consent is stored, on an empty policy, on accept, and from
     * init's catch; it passes the Application to LebianSdkTools.setPrivacyChecked and sends "true"
     * to the ApplicationController method of the Main Camera GameObject.
     */
    protected static void initSuccess() {
        LebianSdkTools.setPrivacyChecked(mUnityActivity.getApplication());
        UnityPlayer.UnitySendMessage("Main Camera", "ApplicationController", "true");
    }
    public static void showPrivacyDialog() {
        // A ClientChId of "abc" gives "policy_abc.txt", and a missing key gives
        // "policy_default.txt"; a numeric meta-data value is not a String, so getString returns
        // null and the name becomes "policy_null.txt".
        String channel = getMetaDataStringApplication("ClientChId", "default");
        String fileName = "policy_" + channel + ".txt";
        // The stored flag is checked before any asset access, so after one acceptance no file is
        // listed or read.
        boolean privacy = get(mUnityActivity, SP_PRIVACY, false);
        if (privacy) {
            initSuccess();
            return;
        }
        // If the default file is also missing, getFromAssets returns "" and the empty-content
        // branch below treats that as accepted.
        if (!isFileExists(fileName)) {
            fileName = "policy_default.txt";
        }
        final String content = getFromAssets(fileName);
        if (content.isEmpty()) {
            initSuccess();
            put(mUnityActivity, SP_PRIVACY, true);
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(mUnityActivity);
        TextView msg = new TextView(mUnityActivity);
        // getFromAssets drops line breaks, so the text is laid out only by the HTML tags in the
        // asset.
        msg.setText(Html.fromHtml(content));
        // LinkMovementMethod makes the anchors in the HTML clickable inside the dialog.
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        msg.setTextColor(Color.WHITE);
        dialog.setView(msg);
        dialog.setPositiveButton(Html.fromHtml("<font color=black>同意</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PrivacyActivity.initSuccess();
                put(mUnityActivity, SP_PRIVACY, true);
            }
        });
        dialog.setNegativeButton(Html.fromHtml("<font color=black>不同意</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The flag is never written here, so the dialog appears again on the next launch.
                System.exit(0);
            }
        });
        // With cancelling disabled, the back key or a tap outside cannot close the dialog; one of
        // the two buttons must be pressed.
        dialog.setCancelable(false);
        TextView title = new TextView(mUnityActivity);
        title.setGravity(Gravity.CENTER);
        title.setText(Html.fromHtml("<font color=white>用户协议和隐私条款</font>"));
        title.setTextSize(26);
        title.setTextColor(Color.WHITE);
        dialog.setCustomTitle(title);
        dialog.show();
    }


    /**
     * Lists only top-level asset entries and compares each with the trimmed name; an IOException
     * counts as not found.
     */
    private static boolean isFileExists(String fileName) {
        AssetManager assetManager = mUnityActivity.getAssets();
        try {
            String[] names = assetManager.list("");
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(fileName.trim()))
                    return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Joins the lines with no separator; any exception, such as a missing asset, yields "".
     */
    private static String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(mUnityActivity.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder result = new StringBuilder();
            while (true) {
                String line = bufReader.readLine();
                if (line == null) break;
                result.append(line);
            }
            bufReader.close();
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Uses the same "share_data" file as get and put; removing "sp_privacy" makes the dialog show
     * again on the next launch.
     */
    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
    /**
     * Returns defaultValue when the app has no meta-data bundle or the key is absent.
     */
    private static String getMetaDataStringApplication(String metaDataKey, String defaultValue) {
        String result = defaultValue;
        PackageManager pm = mUnityActivity.getPackageManager();
        String packageName = mUnityActivity.getPackageName();
        Bundle metaData = getAppMetaDataBundle(pm, packageName);
        if (metaData != null) {
            if (metaData.containsKey(metaDataKey)) {
                result = metaData.getString(metaDataKey);
            }
        }
        return result;
    }

    /**
     * A NameNotFoundException is logged and null is returned, which the caller treats as having no
     * meta-data.
     */
    private static Bundle getAppMetaDataBundle(PackageManager packageManager, String packageName) {
        Bundle metaData = null;
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        return metaData;
    }
    public static boolean get(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }
    /**
     * apply writes to disk asynchronously, so the stored value is visible in memory at once but
     * may not yet be saved if the process ends right away.
     */
    public static void put(Context context, String key, boolean val) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }


    /**
     * On API 28 and up it sends the status_bar_height dimension in pixels as a string; if the
     * resource is not found, nothing is sent; below 28 it always sends "0".
     */
    private static void getCutoutHeight() {
        if(Build.VERSION.SDK_INT >= 28){
            int resourceId = mUnityActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int statusBarHeight = mUnityActivity.getResources().getDimensionPixelSize(resourceId);
                UnityPlayer.UnitySendMessage("Main Camera", "GetCutoutHeight", statusBarHeight + "");
            }
        }
        else {
            UnityPlayer.UnitySendMessage("Main Camera", "GetCutoutHeight", "0");
            Log.w("unity.support", "not support layoutInDisplayCutoutMode!");
        }
    }


}
