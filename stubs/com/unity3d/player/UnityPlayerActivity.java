/*
 * Stand-in for the Unity player's activity: the Unity engine is not rebuilt here. A plain Activity
 * that CommonActivity extends, so that the plug-in's activity runs as the host would run it.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's activity, it creates no player view.
 */
public class UnityPlayerActivity extends Activity
{
}
