package com.pelranor.common;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Looks up the app's resource ids by name, so that code shared between packages needs no R class.
 * Ini must run first (lobby.onCreate); before it every lookup gives 0.
 */
public class RTools {
    private static String strPackageName = "";
    private static Resources resources = null;

    public static void Ini(Activity activity) {
        strPackageName = activity.getPackageName();
        resources = activity.getResources();
    }

    public static int getID(String strName) {
        return getIdentifier(strName, "id");
    }

    public static int getLayout(String strName) {
        return getIdentifier(strName, "layout");
    }

    public static int getStyle(String strName) {
        return getIdentifier(strName, "style");
    }

    public static int getDrawable(String strName) {
        return getIdentifier(strName, "drawable");
    }

    // 0 when the app ships no resource of that type and name
    private static int getIdentifier(String strName, String strType) {
        if (resources == null) {
            System.out.println("RTools not initialised, name=" + strName);
            return 0;
        }
        return resources.getIdentifier(strName, strType, strPackageName);
    }
}
