package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part of the start, run by `mvn -q test-compile exec:exec` and left out of the tests:
 * the launcher activity starts twice; at each dialog the player presses -Dpress's button (agree or
 * disagree). What the player sees is printed, and the messages to Unity are logged as I/Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    @Test
    public void play() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        for (int start = 1; start <= 2; start++) {
            System.out.println("=== start " + start + ": " + launcher.getName());
            Robolectric.buildActivity(launcher, launch).setup();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null || !dialog.isShowing()) {
                System.out.println("(no dialog)");
                continue;
            }
            System.out.println(((TextView) shadowOf(dialog).getCustomTitleView()).getText());
            System.out.println(((TextView) shadowOf(dialog).getView()).getText());
            Button agree = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button disagree = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            System.out.println("[" + agree.getText() + "]  [" + disagree.getText() + "]");
            Button pressed = "disagree".equals(System.getProperty("press")) ? disagree : agree;
            System.out.println("press [" + pressed.getText() + "]");
            pressed.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
