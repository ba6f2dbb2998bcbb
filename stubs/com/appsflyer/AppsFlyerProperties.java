// Stand-in for the AppsFlyer SDK's AppsFlyerProperties (the SDK's stored settings, such as the
// customer user id under "AppUserId"): not the real SDK. Kept in memory for the process.
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerProperties {
    public static final String APP_USER_ID = "AppUserId";
    private static final AppsFlyerProperties instance = new AppsFlyerProperties();

    private final Map<String, String> properties = new HashMap<>();

    public static AppsFlyerProperties getInstance() {
        return instance;
    }

    public synchronized String getString(String key) {
        return properties.get(key);
    }

    public synchronized void set(String key, String value) {
        properties.put(key, value);
    }
}
