/*
 * Static bridge between a Unity game and its host Android activity. IniAndroidApi must run first:
 * it stores the activity that almost every other method dereferences, and it creates the handler
 * that drives the web view dialog. Unity calls the static getters for device, locale and app data.
 * Results go back through SendUnityMsg as "type|result|msg" strings, sent to the object and method
 * registered by SetCallBack. The web view dialog is shown and closed through handler messages that
 * read shared static fields of WebViewDlgMsg.
 */
package com.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import com.purchases.InAppPurchasesApi;
import com.unity3d.Tools;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class AndroidApi {
    private static final String TAG = "AndroidApi ";

    /**
     * Null until IniAndroidApi runs, so any method that touches it before then throws
     * NullPointerException.
     */
    private static Activity mainActivity = null;
    /**
     * GCMsgHandler calls the default Handler constructor implicitly, so messages run on the Looper
     * of the thread that called IniAndroidApi.
     */
    public static Handler handlerMsg;


    /**
     * Values of msg.what that GCMsgHandler dispatches on.
     */
    public final static int SHOW_WEB_VIEW_MSG = 161;
    public final static int WEB_VIEW_QUIT_MSG = 162;

    public static final int WEB_VIEW_PARAM = 177;

    /**
     * Cached identifiers: once non-null they are returned without querying the system again.
     */
    public static String strNetworkMac = null;
    public static String strAndroidID = null;
    /**
     * An empty string means the path has not been resolved yet.
     */
    public static String m_strSdPath = "";







    /**
     * Calls CheckUnityData right after registering, so launch data carried by the intent reaches
     * Unity as soon as a receiver exists.
     */
    public static void SetCallBack(String objName, String objFun) {
        m_callbackGameObject = objName;
        m_callbackFunction = objFun;
        Log.d(TAG, "SetCallBack，objName=" + m_callbackGameObject + ",objFun=" + m_callbackFunction);
        CheckUnityData();
    }

    /**
     * Both must be non-empty before any message is delivered; until then SendUnityMsg drops
     * messages silently.
     */
    static String m_callbackGameObject;
    static String m_callbackFunction;

    public static void SendUnityMsg(String unityMessageType, int type_Result, String msg) {
        Log.d(TAG, "SendUnityMsg,objName=" + m_callbackGameObject + ",objFun=" + m_callbackFunction);
        Log.d(TAG, "SendUnityMsg,unityMessageType=" + unityMessageType + ",type_Result=" + type_Result + ",msg=" + msg);
        if (!Tools.strIsNullOrEmpty(m_callbackGameObject) && !Tools.strIsNullOrEmpty(m_callbackFunction)) {
            // For example, ("webclose", 0, "ok") becomes "webclose|0|ok"; a null msg is
            // concatenated as the text "null".
            String full_msg = unityMessageType + "|" + type_Result + "|" + msg;
            UnityPlayer.UnitySendMessage(m_callbackGameObject, m_callbackFunction, full_msg);
        }
    }

    public static void OpenActivity(String strActivityName, String szUserLoginData) {
        try {
            Log.d(TAG, "OpenActivity,strActivityName=" + strActivityName + ",szUserLoginData=" + szUserLoginData);
            // Class.forName needs a fully qualified class name. Any failure, including an unknown
            // class, is only logged.
            Intent intent = new Intent(mainActivity, Class.forName(strActivityName));
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Uses the same UNITY_DATA key that CheckUnityData reads, so a target activity using
            // this class can forward the value to its own Unity side.
            intent.putExtra("UNITY_DATA", szUserLoginData);
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "OpenActivity Exception: " + e.getMessage());
        }
    }

    public static void CheckUnityData() {
        // Reads the extra from the intent that started the activity and forwards it to Unity as
        // "cmdline|0|<data>".
        String keyCmd = mainActivity.getIntent().getStringExtra("UNITY_DATA");
        if (!Tools.strIsNullOrEmpty(keyCmd)) {
            SendUnityMsg("cmdline", 0, keyCmd);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards while a web view dialog exists; myWebView is null otherwise.
        if (myWebView != null) myWebView.onActivityResult(requestCode, resultCode, data);
    }

    public static String GetSelfPackageName() {
        return mainActivity.getPackageName();
    }

    public static String GetMacAddress() {
        // Uses a private preferences file named after the package.
        SharedPreferences preferences = mainActivity.getSharedPreferences(GetSelfPackageName(), Activity.MODE_PRIVATE);
        String strMac = preferences.getString("MAC", null);
        Log.d(TAG, "SharedPreferences get MAC = " + strMac);
        // On the first call the p2p0 MAC is preferred, then the Android ID. The value is stored
        // under "MAC" so later calls return the same string. commit writes synchronously. When
        // both sources fail, the literal string "null" is returned and nothing is stored, so the
        // next call tries again.
        if (strMac == null) {
            if (GetNetworkMac() != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("MAC", strNetworkMac);
                Log.d(TAG, "SharedPreferences put MAC = " + strNetworkMac);
                editor.commit();
                return strNetworkMac;
            } else if (GetAndroidID() != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("MAC", strAndroidID);
                Log.d(TAG, "SharedPreferences put MAC = " + strAndroidID);
                editor.commit();
                return strAndroidID;
            } else return "null";
        } else return strMac;
    }

    public static String GetNetworkMac() {

        if (strNetworkMac != null) return strNetworkMac;

        try {
            List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaceList) {
                // Only the interface named p2p0 (case-insensitive) is read. On devices without it
                // the result stays null.
                if (networkInterface.getName().equalsIgnoreCase("p2p0")) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress == null)
                        continue;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < hardwareAddress.length; i++) {
                        // Each byte becomes two uppercase hex digits and a colon. For example,
                        // bytes 0x02, 0x1A, 0x3F give "02:1A:3F:", which becomes "02:1A:3F" once
                        // the trailing colon is removed. Formatter prints a Byte as unsigned, so
                        // -1 gives "FF".
                        stringBuilder.append(String.format("%02X:", Byte.valueOf(hardwareAddress[i])));
                    }
                    if (stringBuilder.length() > 0)
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    strNetworkMac = stringBuilder.toString();
                    Log.d(TAG, "GetNetworkMac strNetworkMac: " + strNetworkMac);
                    break;
                }
            }
        } catch (Exception ex) {
            // On an exception the cached value stays null, so the lookup is repeated on the next
            // call.
            Log.d(TAG, "GetNetworkMac Exception: " + ex.getMessage());
        }
        return strNetworkMac;
    }

    public static String GetAndroidID() {
        if (strAndroidID != null) return strAndroidID;
        try {
            // If this returns null the cache stays empty and the next call queries again.
            strAndroidID = Settings.Secure.getString(mainActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d(TAG, "GetAndroidID strAndroidID: " + strAndroidID);
        } catch (Exception e) {
            Log.d(TAG, "GetAndroidID Exception: " + e.getMessage());
        }
        return strAndroidID;
    }

    public static void OpenWebView(String url, String szWebTextParam, String szTitle) {
        Log.d(TAG, "OpenWebView   " + url + "  " + szWebTextParam + " " + szTitle);
        WebViewDlgMsg.ShowWebViewDlg(mainActivity, szWebTextParam, url, szTitle, "", "");
    }


    public static void OpenBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // First targets the stock browser component explicitly. If starting it throws, the
            // catch block sends a generic VIEW intent instead. That fallback is not guarded, so
            // its exception propagates to the caller.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            mainActivity.startActivity(intent);

        } catch (Exception ex) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mainActivity.startActivity(it);
        }
    }

    public static String GetOsVersion() {
        String szVersion = Build.VERSION.RELEASE;
        // Caps the release string at 31 characters.
        if (szVersion.length() > 31) {
            szVersion = szVersion.substring(0, 31);
        }
        return szVersion;
    }

    public static String GetSelfAppVersion() {
        try {
            PackageInfo pi = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            // Returns an empty string when the version cannot be read.
            return (pi != null) ? pi.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static void SetScreenOrientation(String szOrientation) {
        // While a Unity callback is registered, the request is only forwarded to Unity as
        // "orientation|0|<value>" and the activity is left unchanged. Otherwise "0" means
        // landscape and "1" means portrait, and any other number is ignored. Integer.valueOf
        // throws NumberFormatException on non-numeric input.
        if (!Tools.strIsNullOrEmpty(m_callbackGameObject) && !Tools.strIsNullOrEmpty(m_callbackFunction)) {
            SendUnityMsg("orientation", 0, szOrientation);
        } else {
            int type = Integer.valueOf(szOrientation);
            if (type == 0) {
                // Skips the call when the requested orientation already matches.
                if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (type == 1) {
                if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }


    // Type 3: returns 1 when the device has no light sensor, 0 otherwise; other types are unknown (-1)
    public static int GetPrivacyState(int type) {
        if (type == 3) {
            SensorManager sm = (SensorManager) mainActivity.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor == null) return 1;
            else return 0;
        } else
            return -1;
    }

    public static String GetSysLanguageName() {
        String sysLanguage = Locale.getDefault().toString();
        // Locale.toString marks a script with '#'; for example "zh_CN_#Hans" becomes "zh_CN_Hans".
        sysLanguage = sysLanguage.replace("#", "");
        Log.d(TAG, "GetSysLanguageName():"+sysLanguage);
        return sysLanguage;
    }

    public static String GetCountryName() {
        String strCountry = Locale.getDefault().getCountry();
        strCountry = strCountry.replace("#", "");
        Log.d(TAG, "GetCountryName():"+strCountry);
        return strCountry;
    }

    public static String GetDeviceManufacturer() {
        String strDeviceManufactur = android.os.Build.BRAND;
        // Caps the brand at 15 characters.
        if (strDeviceManufactur.length() > 15) strDeviceManufactur = strDeviceManufactur.substring(0, 15);
        Log.d(TAG, "GetDeviceManufacturer():"+strDeviceManufactur);
        return strDeviceManufactur;
    }

    public static String GetDeviceUserName() {
        // Returns Build.MODEL, capped at 15 characters.
        String strDeviceJigType = android.os.Build.MODEL;
        if (strDeviceJigType.length() > 15) strDeviceJigType = strDeviceJigType.substring(0, 15);
        Log.d(TAG, "GetDeviceUserName():"+strDeviceJigType);
        return strDeviceJigType;
    }


    public static String GetScreenOrientation() {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Log.d(TAG, "GetScreenOrientation   " + screenWidth + "  " + screenHeight);
        // Returns "1" when the display is taller than wide (1080x2340 gives "1") and "0"
        // otherwise, including square displays. These are the same codes SetScreenOrientation
        // accepts.
        if (screenHeight > screenWidth) return "1";
        else return "0";
    }



    public static String GetSDResPath() {
        // Cached after the first success. If getFilesDir throws, the field stays empty and the
        // next call retries. The path ends with '/'.
        if (m_strSdPath.length() > 0) return m_strSdPath;
        try {
            m_strSdPath = mainActivity.getFilesDir().getAbsolutePath() + "/";
        } catch (Exception ex) {
            Log.d(TAG, "GetSDResPath:Exception=" + ex.getMessage());
        }
        Log.d(TAG, "GetSDResPath:strPath=" + m_strSdPath);
        return m_strSdPath;
    }

    public static void Vibrate(long nTimeMilliSeconds) {
        try {
            Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                // API 26 and later use a one-shot VibrationEffect at default amplitude; older
                // releases use the plain duration overload.
                if (Build.VERSION.SDK_INT >= 26)
                    vibrator.vibrate(VibrationEffect.createOneShot(nTimeMilliSeconds, VibrationEffect.DEFAULT_AMPLITUDE));
                else vibrator.vibrate(nTimeMilliSeconds);
            }
        } catch (Exception ex) {
            Log.d(TAG, "GetSDResPath:Exception=" + ex.getMessage());
        }
    }

    private static void SetWebViewDataDirectorySuffix(String suffix) {
        try {
            // WebView.setDataDirectorySuffix exists only from API 28. It must run before any
            // WebView is created in the process, which is why initialisation calls it early; a
            // late call throws, and the exception is caught and logged here.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                WebView.setDataDirectorySuffix(suffix);
            }
        } catch (Exception ex) {
            Log.d(TAG, "SetWebViewDataDirectorySuffix Exception: " + ex.getMessage());
        }
    }

    public static void IniAndroidApi(Activity mainActivity, Class<?> cls) {
        // The activity is stored first because the handler, the WebView suffix and purchase
        // initialisation all rely on it.
        AndroidApi.mainActivity = mainActivity;
        handlerMsg = new GCMsgHandler(AndroidApi.mainActivity);
        SetWebViewDataDirectorySuffix("unity_webview");
        InAppPurchasesApi.IniApi(mainActivity);
    }

    public static void onDestroy() {
        InAppPurchasesApi.onDestroy();
    }

    /**
     * At most one dialog is held. It is created lazily on show and cleared on quit.
     */
    private static MyWebView myWebView;

    static class GCMsgHandler extends Handler {
        /**
         * Held weakly, but handleMessage uses the static mainActivity rather than this reference.
         */
        WeakReference<Activity> mActivity;

        GCMsgHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case WEB_VIEW_QUIT_MSG:
                    if (myWebView != null) {
                        // If the screen orientation changed while the dialog was open (saved
                        // m_strOldScreen differs from the current one), it is switched back.
                        // SetScreenOrientation may forward that request to Unity instead of
                        // applying it.
                        if ((WebViewDlgMsg.m_strOldScreen.equalsIgnoreCase("1") && GetScreenOrientation().equalsIgnoreCase("0")) || (WebViewDlgMsg.m_strOldScreen.equalsIgnoreCase("0") && GetScreenOrientation().equalsIgnoreCase("1"))) {
                            SetScreenOrientation(WebViewDlgMsg.m_strOldScreen);
                        }
                        Log.d(TAG, "WEB_VIEW_QUIT_MSG dismiss webView");
                        myWebView.dismiss();
                        myWebView = null;
                        // msg.obj must be a String or null; any other type throws
                        // ClassCastException.
                        SendUnityMsg("webclose", 0, (String) msg.obj);
                    }
                    break;
                case WEB_VIEW_PARAM:
                    SendUnityMsg("webparam", 0, (String) msg.obj);
                    break;
                case SHOW_WEB_VIEW_MSG:
                    Log.d(TAG, "SHOW_WEB_VIEW_MSG:strNeedRotate=" + WebViewDlgMsg.m_strNeedLandscape + ",strWidth=(" + WebViewDlgMsg.m_strWidth.length() + ")" + WebViewDlgMsg.m_strWidth + ",strHeight=(" + WebViewDlgMsg.m_strHeight.length() + ")" + WebViewDlgMsg.m_strHeight);
                    // Uses the landscape-flag form of InitInfo when landscape is requested or when
                    // either size is empty. The width and height form is used only when both sizes
                    // are given.
                    if (WebViewDlgMsg.m_strNeedLandscape.equalsIgnoreCase("1") || WebViewDlgMsg.m_strWidth.length() == 0 || WebViewDlgMsg.m_strHeight.length() == 0) {
                        MyWebView.InitInfo(WebViewDlgMsg.m_strUrl, WebViewDlgMsg.m_strTitle, WebViewDlgMsg.m_strNeedLandscape);
                    } else MyWebView.InitInfo(WebViewDlgMsg.m_strUrl, WebViewDlgMsg.m_strTitle, WebViewDlgMsg.m_strWidth, WebViewDlgMsg.m_strHeight);
                    // An existing dialog is reused and shown again rather than replaced.
                    if (myWebView == null) {
                        myWebView = new MyWebView(mainActivity);
                    }
                    myWebView.show();
                    break;
            }

        }
    }
}
