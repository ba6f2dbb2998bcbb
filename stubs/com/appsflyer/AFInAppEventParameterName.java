// Stand-in for the AppsFlyer SDK's AFInAppEventParameterName (event parameter keys): not the real SDK.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
}
