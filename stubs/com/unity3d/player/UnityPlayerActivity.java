// Stand-in for Unity's player activity: Unity is not rebuilt here, so this is a plain Activity
// that shows no scene.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
