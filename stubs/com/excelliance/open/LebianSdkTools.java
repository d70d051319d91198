// Small replacement for the Lebian SDK's LebianSdkTools: it records the
// player's privacy consent for that SDK in the application's preferences.
package com.excelliance.open;

import android.app.Application;
import android.content.Context;

public class LebianSdkTools {
    public static void setPrivacyChecked(Application application) {
        application.getSharedPreferences("lebian_sdk", Context.MODE_PRIVATE).edit()
                .putBoolean("privacy_checked", true).apply();
    }
}
