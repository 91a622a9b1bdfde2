// Stand-in for Unity's game activity, which the Unity host brings at run time. As in a Unity game,
// the activity, once created, is UnityPlayer.currentActivity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike Unity's activity, which creates a UnityPlayer and shows it, this onCreate only
		// records the activity; no engine or game view starts.
		UnityPlayer.currentActivity = this;
	}
}
