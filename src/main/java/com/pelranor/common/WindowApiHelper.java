/*
 * Wraps two window APIs marked with their minimum API levels so callers can gate them behind
 * SDK_INT checks, as MyWebView does for the cutout mode.
 */
package com.pelranor.common;

import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.unity3d.player.UnityPlayerActivity;

public final class WindowApiHelper {
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static Display getDisplay(UnityPlayerActivity unityPlayerActivity) {
        return unityPlayerActivity.getDisplay();
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
