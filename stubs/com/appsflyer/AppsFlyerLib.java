// Stand-in for the AppsFlyer attribution SDK's AppsFlyerLib: not the real SDK. The attribution service
// is not contacted: the stand-in keeps the dev key, the conversion listener and the customer user id
// it is given, reports no AppsFlyer id, and logs each event (Log.d) and keeps it in getLoggedEvents()
// as "name {key=value, ...}" with the keys sorted.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());
    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        Log.d(TAG, "start: dev key " + devKey + ", customer user id "
                + AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }

    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set(AppsFlyerProperties.APP_USER_ID, id);
    }

    public String getAppsFlyerUID(Context context) {
        return "";
    }

    public String getSdkVersion() {
        return "stand-in 1.0";
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + new TreeMap<>(eventValues);
        Log.d(TAG, "logEvent: " + event);
        loggedEvents.add(event);
    }

    public List<String> getLoggedEvents() {
        return loggedEvents;
    }
}
