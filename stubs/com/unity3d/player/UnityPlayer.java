// Stand-in for Unity's player: Unity is not rebuilt here, so each message meant for the scene's
// C# side is logged under the tag "UnityPlayer" instead.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + " " + methodName + " " + message);
    }
}
