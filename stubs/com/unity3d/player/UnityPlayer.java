// Stand-in for Unity's player class, which the Unity host brings at run time. It holds only what
// the plug-in reads: the game's running activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
