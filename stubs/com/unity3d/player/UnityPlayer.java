// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt here.
// It only logs each message the Android side sends to the game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }
}
