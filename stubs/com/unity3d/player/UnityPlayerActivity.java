package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity (the engine is not rebuilt here): an empty
 * Activity, so that code naming it builds and runs.
 */
public class UnityPlayerActivity extends Activity {
}
