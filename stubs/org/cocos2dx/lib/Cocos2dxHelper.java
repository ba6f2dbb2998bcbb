package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's helper: only the writable path the Java bridge asks for,
 * which is the app's files folder as in the engine.
 */
public class Cocos2dxHelper {
    private static String sFileDirectory = null;

    public static void init(Activity activity) {
        sFileDirectory = activity.getFilesDir().getAbsolutePath();
    }

    public static String getCocos2dxWritablePath() {
        return sFileDirectory;
    }
}
