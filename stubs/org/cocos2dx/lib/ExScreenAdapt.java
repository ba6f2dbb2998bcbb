package org.cocos2dx.lib;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

/**
 * Stand-in for the engine's screen adapter: hides the navigation bar (immersive full screen) and
 * tells whether the window's display has a cutout ("1") or not ("0").
 */
public class ExScreenAdapt {
    public static void hideBottomMenu(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static String hasNotch(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null ? "1" : "0";
    }
}
