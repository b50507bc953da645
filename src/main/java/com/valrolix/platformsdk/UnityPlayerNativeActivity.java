/*
 * On create, stores itself in the static UnityPlayer.currentActivity, replacing whatever activity
 * was stored there before.
 */
package com.valrolix.platformsdk;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

//承载游戏的Activity
public class UnityPlayerNativeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
