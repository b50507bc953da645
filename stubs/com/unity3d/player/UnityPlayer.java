// Stand-in for the Unity engine's player: holds the activity that hosts the game and logs each
// message the plug-in sends to a game object, where the engine would deliver it to the script.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
