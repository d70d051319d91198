package com.dalvidor.ww2.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    private static final String GO_ON = "Main Camera.ApplicationController(true)";

    private static Activity start() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static List<String> unity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static String policyShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    @Test
    public void firstStartShowsPolicyAndAgreeLetsTheGameGoOn() {
        Activity activity = start();
        assertTrue(policyShown().contains("隐私政策"));
        assertFalse(unity().contains(GO_ON));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(unity().contains(GO_ON));
        assertTrue(PrivacyActivity.get(activity, "sp_privacy", false));
        assertTrue(activity.getSharedPreferences("lebian_sdk", Context.MODE_PRIVATE)
                .getBoolean("privacy_checked", false));
    }

    @Test
    public void startAfterConsentSkipsTheDialog() {
        PrivacyActivity.put(RuntimeEnvironment.getApplication(), "sp_privacy", true);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(unity().contains(GO_ON));
    }

    @Test
    public void channelWithoutItsOwnPolicyFallsBackToDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("ClientChId", "huawei");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("huawei", app.getPackageManager()
                .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("ClientChId"));

        start();
        assertTrue(policyShown().contains("隐私政策"));
    }

    @Test
    public void cutoutHeightIsTheStatusBarHeight() {
        Resources resources = start().getResources();
        int height = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(height > 0);
        assertEquals("Main Camera.GetCutoutHeight(" + height + ")", unity().get(0));
    }
}
