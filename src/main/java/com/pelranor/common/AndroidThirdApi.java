/*
 * Bridges the Cocos2d-x game layer to the Android side. IniAndroidVac must run first, because it
 * stores the activity and a message handler in static fields that every other method reads. Two
 * string-keyed dispatchers pick a branch by a case-insensitive name and swallow any exception:
 * sdkThirdApiCommand for actions with no result and sdkThirdGetCommInfo for queries. A payment
 * request goes from sdkPay through the handler to googleVac, which records the pay type in
 * g_iNowVacType; CallBackVacResult and CallBackVacOver later reset it to 0. Asset folder listings
 * are built recursively and cached per depth.
 */
package com.pelranor.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.ixlanor.domino.R;
import com.pelranor.lobby.lobby;
import com.pelranor.sdk.AliyOssApi;
import com.pelranor.sdk.AppsFlyerApi;
import com.pelranor.sdk.FacebookSdkLogic;
import com.pelranor.sdk.GooglePay;
import com.pelranor.sdk.GoogleSignInApi;
import com.pelranor.sdk.OssService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.ExScreenAdapt;

public class AndroidThirdApi {
    /**
     * Cache of asset listings keyed by the normalized depth as text, e.g. "2" or "-1". Entries are
     * never removed, so each depth is walked once for the life of the process.
     */
    private static final Map<String , String> m_mapAssetsAllFolders=new HashMap<String , String>();
    /**
     * Shared accumulator that TraverseAssetsFolders appends to. GetAssetsFolders clears it before
     * each uncached walk, so two walks must not overlap.
     */
    static String m_strAssetsAllFolders="";
    /**
     * Set by GetAssetsFolders just before a walk, because TraverseAssetsFolders reads it from here
     * instead of taking it as a parameter.
     */
    static AssetManager m_sAssetManager=null;

    /**
     * Created on the first oss_init command and reused afterwards; until then oss_upload does
     * nothing.
     */
    private static OssService m_oss;
    private static Cocos2dxActivity mainActivity;
    public static final int GOOGLE_PAY = 170;
    public static final int TIIRD_SDK_PAY_MSG = 176;
    public static final int CALL_VAC_FAIL = 177;
    public static int SDK_VAC_SUC = 1;
    public static int SDK_VAC_FAIL = 0;
    public static int SDK_VAC_CANCLE = 2;
    /**
     * Holds GOOGLE_PAY while a purchase is in flight and 0 otherwise. The handler's CALL_VAC_FAIL
     * branch and CallBackVacOver both test it.
     */
    private static int g_iNowVacType = 0;
    /**
     * Null until IniAndroidVac runs, and sdkPay posts to it, so sdkPay needs initialization to
     * have happened first.
     */
    public static Handler handlerMsg;

    /**
     * Stores the activity and the handler before any SDK setup, then passes that same activity to
     * each helper's init call.
     */
    public static void IniAndroidVac(Cocos2dxActivity activity) {
        mainActivity = activity;
        handlerMsg = new VacMsgHandle(mainActivity);
        FacebookSdkLogic.initFacebookSdk(mainActivity);
        FacebookSdkLogic.setFacebookRegCallback();

        //google
        GooglePay.initSdk(mainActivity);

        AppsFlyerApi.Ini(mainActivity);
        GoogleSignInApi.initSdk(mainActivity);

        // The return values are discarded here; the same getters run again when battery_level or
        // gaid is queried.
        DeviceInfoUtils.getBatteryLevel(mainActivity);
        DeviceInfoUtils.getGAID(mainActivity);
    }

    /**
     * Dispatches on TypeName, ignoring case. The five string arguments mean different things in
     * each branch, and a branch ignores the ones it does not use. An unknown TypeName does
     * nothing. Any exception, including one from a null TypeName, is caught and printed, so the
     * caller gets no error signal.
     */
    public static void sdkThirdApiCommand(final String TypeName, final String FirstName, final String SecondName, final String ThirdName, final String FourName, final String FiveName) {
        try {
            if (TypeName.equalsIgnoreCase("af_event")){
                AppsFlyerApi.trackEvent(FirstName, SecondName,ThirdName,FourName,FiveName);
            } else if (TypeName.equalsIgnoreCase("init_app")){
                lobby.startRequestPermission(mainActivity);
            } else if (TypeName.equalsIgnoreCase("intent")) {
                // FirstName is a URI opened with ACTION_VIEW. If no app handles it, the
                // ActivityNotFoundException reaches the outer catch.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FirstName));
                mainActivity.startActivity(intent);
            } else if (TypeName.equalsIgnoreCase("start_vibrator")) {
                AndroidApi.StartVibrator(FirstName);
            } else if (TypeName.equalsIgnoreCase("oss_init")) {
                // oss_init may be repeated: the service object is built once, but initOss runs
                // again on every call with the new three arguments.
                if (m_oss == null) {
                    m_oss = AliyOssApi.initOSS(mainActivity);
                }

                m_oss.initOss(AliyOssApi.GetOSS(mainActivity, FirstName,SecondName,ThirdName));
            } else if (TypeName.equalsIgnoreCase("oss_upload"))  {
                if (m_oss != null) {
                    m_oss.asyncPutImage(FirstName, SecondName);
                }
            } else if (TypeName.equalsIgnoreCase("ping")) {
                AndroidApi.SavePingInfo(FirstName,SecondName);
            } else if (TypeName.equalsIgnoreCase("tracert")) {
                AndroidApi.SaveTracertInfo(FirstName,SecondName);
            }
        } catch (final Exception e) {
            System.out.println("sdkThirdApiCommand Error----- " + e.getMessage());
        }
    }

    /**
     * Returns the requested value as text. The result is an empty string when TypeName or the
     * device_info key matches no branch, or when any branch throws. Numeric values go through
     * String.valueOf.
     */
    public static String sdkThirdGetCommInfo(final String TypeName, final String FirstName) {
        String result = "";

        try {
            if (TypeName.equalsIgnoreCase("bootTime")) {
                // elapsedRealtime counts milliseconds since boot including deep sleep, so a device
                // up for 90 seconds yields "90000".
                result = String.valueOf(SystemClock.elapsedRealtime());
            } else if (TypeName.equalsIgnoreCase("device_info")) {
                // FirstName selects the device attribute to read; a key with no matching branch
                // leaves the result empty.
                if (FirstName.equalsIgnoreCase("device_type")) {
                    result = DeviceInfoUtils.getDeviceModel();
                } else if (FirstName.equalsIgnoreCase("os_version")) {
                    result = DeviceInfoUtils.getDeviceAndroidVersion();
                } else if (FirstName.equalsIgnoreCase("os_sdk_version")) {
                    result = String.valueOf(DeviceInfoUtils.getDeviceSDK());
                } else if (FirstName.equalsIgnoreCase("android_id")) {
                    result = DeviceInfoUtils.getDeviceAndroidID(mainActivity);
                } else if (FirstName.equalsIgnoreCase("root_flag")) {
                    result = String.valueOf(DeviceInfoUtils.getDeviceRootFlag());
                } else if (FirstName.equalsIgnoreCase("device_brand")) {
                    result = DeviceInfoUtils.getDeviceBrand();
                } else if (FirstName.equalsIgnoreCase("device_name")) {
                    result = DeviceInfoUtils.getDeviceDevice();
                } else if (FirstName.equalsIgnoreCase("device_product")) {
                    result = DeviceInfoUtils.getDeviceProduct();
                } else if (FirstName.equalsIgnoreCase("device_cpu_abi")) {
                    result = DeviceInfoUtils.getDeviceCPUABI();
                } else if (FirstName.equalsIgnoreCase("device_fingerprint")) {
                    result = DeviceInfoUtils.getDeviceFingerprint();
                } else if (FirstName.equalsIgnoreCase("cache_dir")) {
                    result = DeviceInfoUtils.getCacheDir(mainActivity);
                } else if (FirstName.equalsIgnoreCase("sensor_num")) {
                    result = String.valueOf(DeviceInfoUtils.getSensorNum(mainActivity));
                } else if (FirstName.equalsIgnoreCase("sensor_light")) {
                    result = DeviceInfoUtils.GetPrivacyState(mainActivity);
                } else if (FirstName.equalsIgnoreCase("sensor_step_flag")) {
                    result = String.valueOf(DeviceInfoUtils.getSensorStepFlag(mainActivity));
                } else if (FirstName.equalsIgnoreCase("adb_flag"))  {
                    result = String.valueOf(DeviceInfoUtils.getADBFlag(mainActivity));
                } else if (FirstName.equalsIgnoreCase("battery_level")) {
                    result = String.valueOf(DeviceInfoUtils.getBatteryLevel(mainActivity));
                } else if (FirstName.equalsIgnoreCase("battery_charging")) {
                    result = String.valueOf(DeviceInfoUtils.getBatteryCharging());
                } else if (FirstName.equalsIgnoreCase("battery_capacity")) {
                    result = String.valueOf(DeviceInfoUtils.getBatteryCapacity(mainActivity));
                } else  if (FirstName.equalsIgnoreCase("os_memory")) {
                    result = String.valueOf(DeviceInfoUtils.getTotalMemory());
                } else  if (FirstName.equalsIgnoreCase("os_internal_memory")) {
                    result = String.valueOf(DeviceInfoUtils.getTotalInternalMemory());
                } else if (FirstName.equalsIgnoreCase("net_status")){
                    result = DeviceInfoUtils.getNetStatusName(mainActivity);
                } else if (FirstName.equalsIgnoreCase("cpu_model")) {
                    result = DeviceInfoUtils.getCPUModel();
                } else if (FirstName.equalsIgnoreCase("build_time")) {
                    result = String.valueOf(DeviceInfoUtils.getBuildTime());
                } else if (FirstName.equalsIgnoreCase("ro_simulated_phone")) {
                    result = DeviceInfoUtils.getSystemProperty("ro.simulated.phone");
                } else if (FirstName.equalsIgnoreCase("ro_build_characteristics")) {
                    result = DeviceInfoUtils.getSystemProperty("ro.build.characteristics");
                } else if (FirstName.equalsIgnoreCase("af_uid")) {
                    result = AppsFlyerApi.getUID();
                } else if (FirstName.equalsIgnoreCase("signature")) {
                    result = DeviceInfoUtils.getSignature(mainActivity);
                } else if (FirstName.equalsIgnoreCase("af_sdk_version")) {
                    result =  AppsFlyerApi.getSdkVersion();
                } else if (FirstName.equalsIgnoreCase("gaid")) {
                    result = DeviceInfoUtils.getGAID(mainActivity);
                } else if (FirstName.equalsIgnoreCase("my_api_version"))  {
                    result = DeviceInfoUtils.getMyApiVersion();
                } else if (FirstName.equalsIgnoreCase("install_referrer")) {
                    result = DeviceInfoUtils.GetInstallReferrer(mainActivity);
                } else if (FirstName.equalsIgnoreCase("client_id")) {
                    result = DeviceInfoUtils.getClientID(mainActivity);
                } else if (FirstName.equalsIgnoreCase("emulator_flag")) {
                    result = String.valueOf(EmulatorDetectHelper.getInstance().detectEmulator());
                } else if (FirstName.equalsIgnoreCase("package_info")) {
                    result = DeviceInfoUtils.GetPackageInfo(mainActivity);
                } else if (FirstName.equalsIgnoreCase("class_info")) {
                    result = DeviceInfoUtils.GetClassInfo(mainActivity);
                } else if (FirstName.equalsIgnoreCase("screen_real_height")) {
                    result = AndroidApi.GetScreenRealHeight();
                } else if (FirstName.equalsIgnoreCase("screen_real_width")) {
                    result = AndroidApi.GetScreenRealWidth();
                }
            } else if (TypeName.equalsIgnoreCase("get_assets_all_folders")) {
                // FirstName must be a decimal depth. A non-numeric value throws
                // NumberFormatException, which the outer catch turns into an empty result.
                int maxDeepCount = Integer.parseInt(FirstName);
                result = GetAssetsFolders(maxDeepCount);
            } else if (TypeName.equalsIgnoreCase("get_net_states_type")) {
                result = AndroidApi.GetNetStatusTypeToString();
            } else  if (TypeName.equalsIgnoreCase("has_notch")) {
                result = ExScreenAdapt.hasNotch(mainActivity);
            } else if (TypeName.equalsIgnoreCase("get_external_path")) {
                result = AndroidApi.GetExternalPath();
            } else if (TypeName.equalsIgnoreCase("scheme")){
                try {
                    // Unlike the intent command, this branch reports success: the result becomes
                    // "ok" only when startActivity returns. A missing handler is caught here and
                    // leaves the result empty.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FirstName));
                    mainActivity.startActivity(intent);
                    result = "ok";
                } catch (ActivityNotFoundException e) {
                }
            } else if (TypeName.equalsIgnoreCase("check_file_info")) {
                result = CheckFileInfo(FirstName);
            } else if (TypeName.equalsIgnoreCase("charge_back_scheme")) {
                result = mainActivity.getResources().getString(R.string.scheme_agent);
            } else if (TypeName .equalsIgnoreCase("getDxUrl")) {
                result = AndroidApi.GetIsDingXiang();
            }
        } catch (Exception e) {
            System.out.println("GetCommInfo Error----- " + e.getMessage());
        }

        return result;
    }

    /**
     * FirstName is a file path followed by pipe-separated search words, e.g. "/path|abc|xyz".
     * Every line of the file is checked against every word. The result lists each word that was
     * found with the number of lines containing it, e.g. "abc:3|xyz:1|". Words never found are
     * left out, and the order follows HashMap iteration, not input order. Any failure to open or
     * read the file yields an empty string, because the result is built only after the whole file
     * is read.
     */
    public static String CheckFileInfo(String FirstName) {
        String result = "";
        BufferedReader bufReader = null;
        try {
            // split takes a regex, so the pipe must be escaped. A FirstName with no pipe gives
            // only a path, and the result is empty.
            String[] arr = FirstName.split("\\|");
            String path = arr[0];
            Map<String, Integer> mapProcessName = new HashMap<>();
            String line = "";
            bufReader = new BufferedReader(new FileReader(path));
            while (((line = bufReader.readLine()) != null)) {
                // Starting at 1 skips the path. A line matching several words counts once for
                // each, and a word given twice in the input is counted twice per matching line
                // under the same key.
                for (int i = 1; i < arr.length; i++) {
                    String itemName = arr[i];
                    if (line.contains(itemName)) {
                        Integer oldCount = mapProcessName.get(itemName);
                        Integer newCount;
                        if (oldCount == null) {
                            newCount = 0;
                        } else {
                            newCount = oldCount;
                        }
                        newCount += 1;
                        mapProcessName.put(itemName,newCount);
                    }
                }
            }

            // Each entry ends with a pipe, so any non-empty result has a trailing one.
            for (Object o : mapProcessName.keySet()) {
                result += o;
                result += ":";
                result += Integer.toString(mapProcessName.get(o));
                result += "|";
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path, so the file is closed after a read error as well; a failure
            // while closing is ignored.
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
            }
        }

        return result;
    }

    /**
     * A negative depth becomes -1, which the recursion never counts down to 0, so the walk has no
     * depth limit. A depth of 0 returns an empty string. A positive n lists entries up to n levels
     * below the assets root; for example, 1 lists only the top-level names.
     */
    public static String GetAssetsFolders(int iMax) {
        iMax=iMax<0?-1:iMax;
        String strKey=Integer.toString(iMax);
        if (m_mapAssetsAllFolders.containsKey(strKey)) {
            return m_mapAssetsAllFolders.get(strKey);
        }
        // Cleared only on a cache miss, because the accumulator still holds the previous walk's
        // text.
        m_strAssetsAllFolders="";

        m_sAssetManager = mainActivity.getAssets();
        TraverseAssetsFolders("",iMax);
        m_mapAssetsAllFolders.put(strKey,m_strAssetsAllFolders);

        return m_strAssetsAllFolders;
    }

    /**
     * Walks depth first, appending each entry before its children, so a folder "a" holding "b"
     * gives "a\na/b". Entries are separated by newlines with no trailing one. Files are recursed
     * into as well; AssetManager.list on a file returns an empty array, which ends that branch.
     */
    public static void TraverseAssetsFolders(String FullPath,int iRemainLevel) {
        if (iRemainLevel==0) {
            return;
        }
        try {
            // The empty path is the assets root. Each recursive call catches its own errors, so a
            // failing list call ends only the walk of that one level.
            String[] fileNames = m_sAssetManager.list(FullPath);
            if (fileNames != null && fileNames.length > 0) {
                for (int i = 0; i < fileNames.length; i++) {
                    String strRealPath="";
                    if ("".equals(FullPath)) {
                        strRealPath=fileNames[i];
                    } else {
                        strRealPath=FullPath+"/"+fileNames[i];
                    }
                    // A newline is added only between entries, based on whether anything has been
                    // collected yet.
                    if (m_strAssetsAllFolders.length()>0) {
                        m_strAssetsAllFolders+="\n"+strRealPath;
                    } else {
                        m_strAssetsAllFolders+=strRealPath;
                    }
                    TraverseAssetsFolders(strRealPath,iRemainLevel-1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // google vac
    public static void googleVac(String strTmpOrderID,String strGoodsID) {
        // Recorded before the SDK starts, so that a fail message or the final callback can tell a
        // purchase is pending.
        g_iNowVacType=GOOGLE_PAY;
        GooglePay.startSdkPay(strTmpOrderID, strGoodsID);
    }

    public static void facebookLogin(String strData) {
        System.out.println("facebookLogin");
        FacebookSdkLogic.loginFacebook();
    }

    public static void facebookLogingOut(String strData) {
        System.out.println("facebookLogingOut");
        FacebookSdkLogic.logOutFacebook();
    }

    public static void GoogleSignIn(String strData) {
        System.out.println("GoogleSignIn");
        GoogleSignInApi.GoogleSignIn();
    }

    public static void GoogleSignOut(String strData) {
        System.out.println("GoogleSignOut");
        GoogleSignInApi.GoogleSignOut();
    }

    /**
     * Reads the extra from mainActivity.getIntent(), not from the parameter. A missing extra is
     * sent to native code as an empty string, and an UnsatisfiedLinkError from the native call is
     * swallowed.
     */
    public static void onNewIntent(final Intent intent)
    {
        try {
            Intent curIntent=mainActivity.getIntent();
            String jsonData=curIntent.getStringExtra("UNITY_DATA");
            System.out.println("cocos AndroidThirdApi.onNewIntent UNITY_DATA:" +jsonData);
            jsonData = jsonData == null ? "" : jsonData;
            AndroidApi.nativeUnityBackCocosData(jsonData);
        } catch (final UnsatisfiedLinkError e) {

        }
    }

    public static void onDestroy() {
        GooglePay.onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to both helpers, whatever its request code.
        FacebookSdkLogic.onActivityResult(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        GooglePay.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Posts to handlerMsg, so the pay call runs on the looper of the thread that created the
     * handler in IniAndroidVac, not on the caller's thread.
     */
    public static void sdkPay(String uid, String gameData, String orderId, String productId, String orderType, String channel) {
        Message message = new Message();
        message.what = TIIRD_SDK_PAY_MSG;
        message.obj = new ThirdParamInfo(uid, gameData, orderId, productId, orderType, channel);
        handlerMsg.sendMessage(message);
    }

    /**
     * Clears the pending pay type before forwarding, so a later CALL_VAC_FAIL is ignored for this
     * purchase.
     */
    public static void CallBackVacResult(int result, String orderID, String strExt, int iVacGold) {
        System.out.println("AndroidThirdApi.CallBackVacResult g_iNowVacType="+g_iNowVacType);
        g_iNowVacType=0;

        AndroidApi.nativeCallBackVacResult(result, orderID, strExt, iVacGold);
    }

    /**
     * Cleanup happens only for a pay of type GOOGLE_PAY that is in flight: a result of exactly "0"
     * deletes the stored order, and the SDK is torn down either way. The type is reset even when
     * no pay was pending.
     */
    public static void CallBackVacOver(String strResult) {
        System.out.println("CallBackVacOver:"+strResult);
        if (g_iNowVacType==GOOGLE_PAY) {
            if (strResult.equals("0")) {
                GooglePay.deletePayOrder();
            }
            GooglePay.onDestroy();
        }

        g_iNowVacType=0;
    }

    public static void CallBackGooglePayResult(String strOrderID,String szSign,String szSignType) {
        AndroidApi.nativeCallBackGoogleVacData(strOrderID,szSign,szSignType);
    }

    public static void closeGoogleVac(String strResult) {
        System.out.println("closeGoogleVac "+"strResult="+strResult);
        // Only logs, then goes through the same cleanup as CallBackVacOver.
        CallBackVacOver(strResult);
    }

    public static void JoinAgoraRoomReq(String strKey,String strAppID,String strChannelName,String strMyUserID,String strServerLogID,String strRoomLogName,String strToken,String strVideoRes) {
    }

    public static void onPause() {

    }

    public static void onResume() {

    }

    public static void onStart() {

    }

    public static void onStop() {

    }

    /**
     * Handles the two pay message types on the handler's thread; messages with any other what
     * value are ignored.
     */
    static class VacMsgHandle extends Handler {
        WeakReference<Cocos2dxActivity> mActivity;

        VacMsgHandle(Cocos2dxActivity activity) {
            mActivity = new WeakReference<Cocos2dxActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what==CALL_VAC_FAIL) {
                System.out.println("AndroidThirdApi CALL_VAC_FAIL g_iNowVacType="+g_iNowVacType);
                // A cancel is reported only while a purchase is pending. A fail message arriving
                // after CallBackVacResult has reset the type produces nothing.
                if (g_iNowVacType!=0) {
                    AndroidThirdApi.CallBackVacResult(SDK_VAC_CANCLE,"null","支付已取消",0);
                }
            } else if (msg.what==TIIRD_SDK_PAY_MSG) {
                // Google Play is the app's one pay SDK
                ThirdParamInfo info = (ThirdParamInfo) msg.obj;
                // Of the values sdkPay packed, only the order and product IDs reach the pay call.
                googleVac(info.strOrderId, info.strProductId);
            }
        }
    }
}
