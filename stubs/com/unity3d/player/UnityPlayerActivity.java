// Stand-in for the Unity engine's player activity: at its start the game's
// start-up script hands the activity to the privacy dialog.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.dalvidor.ww2.privacy.PrivacyActivity;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyActivity.init(this);
    }
}
