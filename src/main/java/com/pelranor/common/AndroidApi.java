/*
 * Bridges the game engine's activity to Android services through static methods that share one
 * activity reference. IniAndroidApi must run first: it stores the activity, creates the message
 * handler and caches the resource path that later calls read. Work that touches views, dialogs or
 * activity launches is posted as a Message to GCMsgHandler, which handles it on the handler
 * thread's looper. Query methods return their results as strings such as "1"/"0" or numbers in
 * text form. The native methods report results back, for example when the web view closes or a
 * launched activity returns data.
 */
package com.pelranor.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.icu.util.TimeZone;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.pelranor.lobby.lobby;
import com.pelranor.sdk.GoogleSignInApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Holds all state in static fields, so there is one shared bridge per process and every method
 * depends on mainActivity having been set.
 */
public class AndroidApi {
    /**
     * Message "what" codes sent to handlerMsg and dispatched in GCMsgHandler.handleMessage; each
     * value must stay distinct within this group.
     */
    public static final int CHOSE_IMAGE_MSG = 177;
    public static final int GAME_EXIT_MSG = 164;
    public static final int WEB_VIEW_OPEN_URL = 179;
    public static final int WEB_VIEW_PARAM = 178;
    public static final int SHOW_COUTION_DLG_MSG = 161;
    public static final int SHOW_TIPS_MSG = 166;
    public static final int SHOW_WEB_VIEW_MSG = 163;
    public static final int WEB_VIEW_QUIT_MSG = 165;
    public static final int TAKE_IMAGE_MSG = 176;
    public static final int START_UNITY_ACTIVITY = 18;
    /**
     * Request codes passed to startActivityForResult; onActivityResult below branches on
     * START_UNITY_ACTIVITY and ON_ACT_RT_GOOGLE_SIGN_IN among these.
     */
    public static final int ON_ACT_RT_IMG_FROM_ALBUM = 1;
    public static final int ON_ACT_RT_IMG_FROM_CAMERA = 2;
    public static final int ON_ACT_RT_IMG_FROM_CLIPPING = 3;
    public static final int ON_ACT_RT_BLUE_SHARE = 5;
    public static final int ON_ACT_WEB_IMG_FROM_ALBUM = 6;
    public static final int ON_ACT_RT_GOOGLE_SIGN_IN = 24;
    public static final int ON_ACT_RT_SAVE = 25;
    public static final int ON_ACT_RT_DIANXIN_VAC = 4;

    public static final int GET_APP_VERSION = 195;


    public static final int SHOW_UPDATE_DLG_MSG = 167;
    public static final int SHOW_DOWNLOAD_DLG_MSG = 162;
    /**
     * Last battery percentage seen by the receiver in GetDevicePower; stays -1 until the first
     * battery broadcast has been handled.
     */
    public static int iLevel = -1;
    /**
     * APK path waiting for install permission; InstallApp sets it and onActivityResult clears it
     * after retrying.
     */
    public static String m_strAppInstallPath = "";
    /**
     * When true, InstallApp may ask for install permission; onActivityResult sets it false before
     * its retry so a refused permission is not requested again in a loop.
     */
    public static boolean m_bInstallRequestPermission = true;
    /**
     * Set by IniAndroidApi; almost every method dereferences it, so calls made before
     * initialisation fail.
     */
    public static Cocos2dxActivity mainActivity;
    public static Handler handlerMsg;
    /**
     * Values from the last successful OpenApp launch, compared on the next call to decide whether
     * the target app must be restarted.
     */
    private static String m_strLastUserName = "";
    private static int g_iLastUserID;
    private static int g_iLastOpenGameID;
    /**
     * The single web view dialog; created lazily by SHOW_WEB_VIEW_MSG and set back to null by
     * WEB_VIEW_QUIT_MSG.
     */
    private static MyWebView myWebView;
    /**
     * Cached directories; an empty string means not yet computed, and the getters fill them on
     * first use.
     */
    public static  String m_strPhotoPath = "";
    public static  String m_strSdPath = "";
    /**
     * Staging fields for clipboard text; m_strGetClipText keeps the last value read, so it is
     * returned again if the clipboard later becomes empty.
     */
    static String m_strClipCopyText;
    static String m_strGetClipText;
    /**
     * Guards that allow only one ping and one traceroute thread at a time; each thread clears its
     * own flag when it finishes.
     */
    static boolean bGetingPingInfo = false;
    static boolean bGetingTracertInfo = false;

    /**
     * Runs the UI work posted by the static methods; it is created in IniAndroidApi, so messages
     * are handled on the looper of the thread that called it.
     */
    static class GCMsgHandler extends Handler {
        /**
         * Weak reference to the activity; handleMessage itself uses the static mainActivity.
         */
        WeakReference<Cocos2dxActivity> mActivity;

        GCMsgHandler(Cocos2dxActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAKE_IMAGE_MSG:
                {
                    // Starts the camera with its output redirected to tmp.jpg in the resource
                    // path, exposed through the "<package>.provider" FileProvider authority with
                    // write permission granted to the camera app.
                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(GetSDResPath()+"tmp.jpg");
                    // An old tmp.jpg is deleted so the result read after capture cannot be left
                    // over from a previous photo.
                    if(file.exists()) {
                        file.delete();
                    }
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName()+".provider", file));
                    getImageByCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    mainActivity.startActivityForResult(getImageByCamera, ON_ACT_RT_IMG_FROM_CAMERA);
                }
                break;
                case CHOSE_IMAGE_MSG: {
                    // Opens the gallery picker for any image type; the result arrives with request
                    // code ON_ACT_RT_IMG_FROM_ALBUM.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型 所有类型则写 image/*
                    mainActivity.startActivityForResult(intent, ON_ACT_RT_IMG_FROM_ALBUM);
                }
                    break;
                case SHOW_COUTION_DLG_MSG:
                    // msg.obj must be a CoutionDlgMsg; the dialog has one button with no listener
                    // and cannot be dismissed by touching outside.
                    CoutionDlgMsg coutionDlgMsg = (CoutionDlgMsg) msg.obj;
                    AlertDialog.Builder edialog = new AlertDialog.Builder(mainActivity);
                    AlertDialog mErrorDialog  = edialog.setTitle(coutionDlgMsg.strTitle)
                            .setMessage(coutionDlgMsg.strMsg)
                            .setPositiveButton(coutionDlgMsg.strBtnConfirm,null)
                            .create();
                    mErrorDialog.setCanceledOnTouchOutside(false);
                    mErrorDialog.show();
                    break;
                case SHOW_WEB_VIEW_MSG:
                    System.out.println("SHOW_WEB_VIEW_MSG:strNeedRotate="+WebViewDlgMsg.m_strNeedLandscape +",strWidth=("+WebViewDlgMsg.m_strWidth.length()+")"+WebViewDlgMsg.m_strWidth +",strHeight=("+WebViewDlgMsg.m_strHeight.length()+")"+WebViewDlgMsg.m_strHeight);
                    // Uses the orientation-only setup when landscape is requested or either size
                    // is empty; for example width "800" with height "" falls back to the
                    // three-argument InitInfo.
                    if(WebViewDlgMsg.m_strNeedLandscape.equalsIgnoreCase("1") || WebViewDlgMsg.m_strWidth.length() == 0 || WebViewDlgMsg.m_strHeight.length() == 0)
                        MyWebView.InitInfo(WebViewDlgMsg.m_strUrl, WebViewDlgMsg.m_strTitle,WebViewDlgMsg.m_strNeedLandscape);
                    else
                        MyWebView.InitInfo(WebViewDlgMsg.m_strUrl, WebViewDlgMsg.m_strTitle,WebViewDlgMsg.m_strWidth,WebViewDlgMsg.m_strHeight);

                    // Reuses an existing dialog, so a second show request reinitialises the info
                    // and shows the same instance.
                    if (myWebView == null) {
                        myWebView = new MyWebView(mainActivity);
                    }
                    myWebView.show();

                    break;
                case GAME_EXIT_MSG: {
                    // Finishes the activity and then kills the app's own process.
                    System.out.println("here exit");
                    mainActivity.finish();
                    Process.killProcess(Process.myPid());
                    ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
                    if (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
                        am.restartPackage(GetSelfPackageName());
                    } else {
                        am.killBackgroundProcesses(GetSelfPackageName());
                    }
                }
                break;
                case WEB_VIEW_QUIT_MSG:
                    if (myWebView != null) {
                        // Restores the orientation saved when the view opened: old "1" (portrait)
                        // while now landscape ("0") forces portrait, and old "0" while now
                        // portrait forces landscape.
                        if (WebViewDlgMsg.m_strOldScreen.equalsIgnoreCase("1") && GetScreenOrientation().equalsIgnoreCase("0")) {
                            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else if (WebViewDlgMsg.m_strOldScreen.equalsIgnoreCase("0") && GetScreenOrientation().equalsIgnoreCase("1")) {
                            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        // Detaches the WebView from its parent before stopping, disabling
                        // JavaScript and destroying it; if destroy throws, bQuitReqIsSend is reset
                        // to false.
                        if(myWebView.GetWebView() != null) {
                            ViewParent parent = myWebView.GetWebView().getParent();
                            if(parent != null) {
                                ((ViewGroup)parent).removeView(myWebView.GetWebView());
                            }
                            myWebView.GetWebView().stopLoading();
                            myWebView.GetWebView().getSettings().setJavaScriptEnabled(false);
                            myWebView.GetWebView().clearHistory();
                            myWebView.GetWebView().clearView();
                            myWebView.GetWebView().removeAllViews();
                            try {
                                myWebView.GetWebView().destroy();
                            } catch (Exception e) {
                                myWebView.bQuitReqIsSend = false;
                            }
                        }
                        System.out.println("dismiss webView");
                        // Clears myWebView after dismissing, so later CallBackJSFunc and
                        // WEB_VIEW_OPEN_URL calls do nothing until a new view is shown, then tells
                        // native code the view closed.
                        myWebView.dismiss();
                        myWebView = null;
                        nativeWebViewClose();

                    }
                    break;
                case SHOW_TIPS_MSG:
                    // msg.obj must be the String to show as a short toast.
                    String strShowTxt = (String) msg.obj;
                    Toast toast = Toast.makeText(mainActivity, strShowTxt, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case WEB_VIEW_PARAM:
                    // Passes the string in msg.obj to native code as the web view's returned
                    // parameter.
                    nativeCallBackWebViewReturnParam((String) msg.obj);
                    break;
                case WEB_VIEW_OPEN_URL:
                    // Loads the URL only while a web view is open; otherwise the request is
                    // dropped.
                    if (myWebView != null) {
                        String url = (String) msg.obj;
                        System.out.println("open webView = " + url);
                        myWebView.GetWebView().loadUrl(url);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Posts GAME_EXIT_MSG so the exit runs on the handler thread; the parameter is not used.
     */
    public static   void  GameExit(String param){
        Message msg = new Message();
        msg.what = GAME_EXIT_MSG;
        handlerMsg.sendMessage(msg);
    }



    ///复制文本到安卓系统剪切板  CopyTextToSysClipBoard(string strClipBoardCont)
    ///strClipBoardCont:需要复制的文本
    public static  void CopyTextToSysClipBoard(String strClipBoardCont){
        // Stores the text in a static field so the worker thread can read it; a second call before
        // the thread runs can replace the text.
        m_strClipCopyText = strClipBoardCont;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Looper.prepare lets code that expects a looper run on this plain worker thread.
                Looper.prepare();
                ClipboardManager systemService = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text",m_strClipCopyText);
                systemService.setPrimaryClip(clipData);
            }
        }).start();
    }
    ///在子线程中获取安卓系统剪切板服务  StartSysClipBoard()
    public static void StartSysClipBoard(){
        // Requests the clipboard service from a fresh looper thread; called once from
        // IniAndroidApi.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Looper.prepare();
                mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            }
        }).start();
    }
    ///获得安卓系统剪切板文本   string GetSysClipBoardText()
    ///返回成功时为最后复制的文本
    public static   String GetSysClipBoardText(){

        // Reads the first clip item as text via coerceToText; if there is no clip, the previously
        // read text is returned, and "" if nothing was ever read.
        ClipboardManager systemService = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = systemService.getPrimaryClip();
        if (clipData != null && (clipData.getItemCount() > 0)) {
            ClipData.Item item   = clipData.getItemAt(0);
            CharSequence text = item.coerceToText(mainActivity);
            m_strGetClipText = text.toString();
        }
        if(m_strGetClipText==null) {
            m_strGetClipText = "";
            System.out.println("GetSysClipBoardText 11 m_strGetClipText=null");
        }else{
            System.out.println("GetSysClipBoardText 12 m_strGetClipText="+m_strGetClipText);
        }
        return m_strGetClipText;
    }

    //调用网页JS回调函数  CallBackJSFunc(string strJSFuncName,int iDapiReqID,int iRet,int iExtRet,int iMoneyNum,string strParam)
    public static   void CallBackJSFunc(String strJSFuncName,int iDapiReqID,int iRet,int iExtRet,int iMoneyNum,String strParam){
        System.out.println("CallBackJSFunc: " + strJSFuncName);

        // Runs only with a live WebView, a non-null function name and a positive request ID;
        // otherwise the callback is silently skipped.
        if (myWebView != null&&myWebView.GetWebView() != null && strJSFuncName != null && iDapiReqID>0) {

            String strExcuteJs = "javascript:" +strJSFuncName+"("+iDapiReqID+","+iRet+","+iExtRet+","+iMoneyNum+",'"+escapeJsString(strParam)+"');";
            System.out.println("CallBackJSFunc: " + strExcuteJs);
            myWebView.GetWebView().loadUrl(strExcuteJs);
        }

    }

    private static String escapeJsString(String strValue) {
        // String.valueOf turns a null argument into the text "null" instead of throwing.
        String strSrc = String.valueOf(strValue);
        StringBuilder sb = new StringBuilder(strSrc.length() + 16);
        for (int i = 0; i < strSrc.length(); i++) {
            char c = strSrc.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\\' || c == '\'' || c == '"' || c == '%'
                    || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the cached photo directory once computed: DCIM/domino_neptune/ (created if missing),
     * or the app's /data/data/<package>/ when the DCIM path is empty.
     */
    public static String GetImagePhotoPath() {
        if (m_strPhotoPath.length() > 0) {
            return m_strPhotoPath;
        }
        try {
            m_strPhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            if (m_strPhotoPath.length() > 0) {
                m_strPhotoPath = m_strPhotoPath + "/domino_neptune/";
                File photoDir = new File(m_strPhotoPath);
                if (!photoDir.exists()) {
                    photoDir.mkdir();
                }
                System.out.println("GetImagePhotoPath:strPath=" + m_strPhotoPath + "," + mainActivity.getApplicationInfo().packageName);
            } else {
                m_strPhotoPath = "/data/data/" + mainActivity.getApplicationInfo().packageName + "/";
                System.out.println("GetImagePhotoPath find sd card resPath,strPath=" + m_strPhotoPath);
            }
        } catch (Exception e) {
            // On exception the cache keeps whatever value was assigned before the failure,
            // possibly the bare DCIM path or "".
            System.out.println("GetImagePhotoPath:Exception=" + e.getMessage());
        }
        return m_strPhotoPath;
    }

    /**
     * Resolves a media content URI to a file path by reading the DATA column of its first row; the
     * cursor is closed before returning.
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();
        String filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
        cursor.close();
        return filePath;
    }

    public static String SendImageToSysPhoto(String strImgPath, String strName) {
        System.out.println("SendImageToSysPhoto:strImgPath=" + strImgPath + "strName=" + strName);
        String strFilePath;
        try {
            // insertImage copies the file into the media store and returns the new item's content
            // URI, which is then turned into a file path.
            String strUri = MediaStore.Images.Media.insertImage(mainActivity.getContentResolver(), strImgPath, strName, null);
            strFilePath = getFilePathFromContentUri(Uri.parse(strUri), mainActivity.getContentResolver());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a failed insert or lookup, makes the method return "".
            strFilePath = "";
        }
        // 通知媒体库扫描文件
        mainActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + strImgPath)));
        // The media scan broadcast for the source path is sent even when the insert failed.
        return strFilePath;
    }

    public static native void nativeCallBackWebViewReturnParam(String param);
    public static native void nativeCallbackRegisterAgoraRt(int iResult, int iUid, String strChannelName);
    public static native void nativeCallBackJoinAgoraRoomRt(int iResult, int iReqID, int iUid, String strChannelName, int iElapsed);
    private static String InstallUnityModel(){
        return "true";
    }

    /**
     * Order matters: mainActivity must be set before the handler is created and before
     * GetSDResPath, which returns early while it is null; the screen is then kept on for the
     * activity's window.
     */
    public static void IniAndroidApi(Cocos2dxActivity activity){
        mainActivity = activity;
        handlerMsg = new AndroidApi.GCMsgHandler(mainActivity);
        GetSDResPath();
        mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AndroidApi.StartSysClipBoard();
    }



    /**
     * Forwards each result to the open web view first, then handles the install-permission retry,
     * the activity launched by OpenActivity and Google sign-in.
     */
    public   static void onActivityResult(int requestCode, int resultCode,
                                   Intent data) {



        System.out.println("cocos AndroidApi onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);

        if(myWebView != null)
            myWebView.onActivityResult(requestCode, resultCode, data);
        // Request code 10012 means the user came back from the install permission screen; the
        // pending APK is retried once with further permission requests disabled, then the pending
        // path is cleared.
        if(requestCode == 10012) {
            if(m_strAppInstallPath.length() > 0) {
                m_bInstallRequestPermission = false;
                InstallApp(m_strAppInstallPath);
                m_strAppInstallPath = "";
            }
        }else if(requestCode == START_UNITY_ACTIVITY) {
            // Only RESULT_OK passes data back; the "UNITY_DATA" extra is sent to native code, with
            // a missing extra sent as "".
            if (resultCode == Activity.RESULT_OK) {
                String szReturnData=data.getStringExtra("UNITY_DATA");
                System.out.println("cocos AndroidApi.onActivityResult UNITY_DATA:"+szReturnData);
                if(szReturnData==null){
                    szReturnData= "";
                }
                nativeUnityBackCocosData(szReturnData);
            }
        }else if(requestCode == ON_ACT_RT_GOOGLE_SIGN_IN) {
            GoogleSignInApi.handleSignInResult(requestCode, resultCode, data);
        }

    }
    public static native void nativeWebViewClose();



    public static void onResum() {
    }

    private static String CheckUnityModel(){
        return "true";
    }

    /**
     * Both memory getters fill an ActivityManager.MemoryInfo and return the byte count as a
     * decimal string; the log line shows it in readable units.
     */
    private static String getAvailMemory() {
        ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfoMemory = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mInfoMemory);
        System.out.println("cocos system availMem : " + mInfoMemory.availMem + " --> " + Formatter.formatFileSize(mainActivity, mInfoMemory.availMem));
        return String.valueOf(mInfoMemory.availMem);
    }

    private static String getTotalMemory() {
        ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfoMemory = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mInfoMemory);
        System.out.println("cocos system totalMem : " + mInfoMemory.totalMem + " --> " + Formatter.formatFileSize(mainActivity, mInfoMemory.totalMem));
        return String.valueOf(mInfoMemory.totalMem);
    }
    /**
     * Returns reqGlEsVersion as a decimal string; the log prints the same value in hex, where the
     * major version sits in the upper 16 bits, e.g. 0x30002 is GLES 3.2.
     */
    private static String getOpenGLVersion() {
        ActivityManager am = (ActivityManager)mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo cInfo = am.getDeviceConfigurationInfo();
        System.out.println("cocos getOpenGLVersion : " + Integer.toString(cInfo.reqGlEsVersion,16));
        return String.valueOf(cInfo.reqGlEsVersion);
    }

    /**
     * Launches an activity by class name with the data in the "UNITY_DATA" extra; returns "0" for
     * dynamic features or when the class cannot be loaded or started, and "true" on launch.
     */
    public static String OpenActivity(String strActivityName, String szData, String strIsDynamicFeature) {
        System.out.println("cocos OpenActivity,strActivityName=" + strActivityName + ", strIsDynamicFeature="+ strIsDynamicFeature +", szData=" + szData);
        if (strIsDynamicFeature.equalsIgnoreCase("true")) {
            return "0";
        }
        try {
            Class<?> cls = Class.forName(strActivityName);
            Intent intent = new Intent(mainActivity,cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            intent.putExtra("UNITY_DATA",szData);
            // The result returns through onActivityResult with request code START_UNITY_ACTIVITY.
            mainActivity.startActivityForResult(intent,START_UNITY_ACTIVITY);
            return "true";
        }catch (Exception e){
            System.out.println("cocos OpenActivity Exception: " + e.getMessage());
            return "0";
        }
    }


    public static native void nativeUnityBackCocosData(String strUnityData);

    public static native void nativeSendUserData(String strUserData);
    public static native void nativeSendShareLogByPlatformType(int ShareID,int nResult,String strReturnString);
    public static native void nativeCallBackThirdAuthReult(int iResult, int iSDKType, String strUserData);
    public static native void nativeCallBackQQAuthReult(int iResult,String strOpenID,String strToken,String strHeaderData);
    public static native void nativeCallBackFBAuthReult(int iResult,String strOpenID,String strToken);
    public static native void nativeCallBackHttpsRes(int iHandle,int iCode,String str);
    public static native void nativeCallbackMambaAD(int iCommand,String szParam,String szUserData);
    public static native void nativeCallbackResetAgoraToken(int iResult);
    public static native void nativeCallBackIntentMsg(String strAction,String strMessage,String szUserData);
    public static native void nativeCallBackWXAuthReult(int iResult,String strReturnString);
    public static native void nativeCallBackGoogleAuthResult(int iResult,String strOpenID,String strToken);
    public static native void nativeCallBackVacResult(int iResult,String strOpenID,String strToken,int iVacType);
    public static native void nativeCallBackGoogleVacData(String strDeviveID,String strSearch,String strDxParams);
    public static native void nativeCallBackInstallPackage(String packageName,int res,int iVer);
    public static native void nativeSendSetUserNameAndPwdReq(String strUserName, String strPwd);
    public static native void nativeCallBackImageTake(int iType);
    public static native void nativeCallBackMMBCheck(int iNeedShowPromo);
    public static native void nativeCallBackAgoraInit(int iResult);
    public static native void nativeCallBackVoiceNewConsumer(int iNewConsumer);
    public static native void nativeCallBackImeActionDone(int iResult);
    public static  native void nativeCallBackAudioPublishStateChanged(int publishState);
    public static  native void nativeCallBackAudioVolumeIndication(int totalVolume, int iSpeakerCount);
    public static  native void nativeCallBackMuteAudioRt(int iUid, int nMuted);
    public static  native void nativeCallBackKeyboardChanged(int h, int floatingMode);
    public static  native void nativeCallBackGPS(int iGPSUse,String strLon);
    public static native boolean nativeCallBackKeyDown(int keyCode, int action);




    static void StartVibrator(String millisecond){
        // The string is parsed as milliseconds; a non-numeric value throws NumberFormatException
        // before the vibrator is touched.
        int time = Integer.parseInt(millisecond);
        Vibrator v = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) {
            v.vibrate(time);
            System.out.println("StartVibrator");
        }
    }

    /**
     * Both image entry points only post a message; the picker or camera starts on the handler
     * thread and the parameter is not used.
     */
    public static void GetImageFromLocal(String strParam){
        Message msg = new Message();
        msg.what=CHOSE_IMAGE_MSG;
        handlerMsg.sendMessage(msg);
    };

    public static void GetImageFromCamera(String strParam){
        Message msg = new Message();
        msg.what=TAKE_IMAGE_MSG;
        handlerMsg.sendMessage(msg);
    };

    /**
     * Derives the keyboard height from the visible window frame: screen height 2000, frame top 60
     * and bottom 1200 give 2000 - 60 - 1140 = 800 pixels.
     */
    public static String GetKeybordHeight() {
        DisplayMetrics dm =new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect r = new Rect();
        // r储存了当前应用窗口的屏幕坐标，包括了窗口边框，即状态栏以下，软键盘(即使显示出来)以上
        mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // 应用窗口可见高度 = 手机屏幕高度 - 状态栏高度 - 软键盘高度
        int statusBarHeight = r.top;

        // 应用窗口可见高度
        int availableHeight = r.bottom - r.top;

        //软键盘的高度
        int screenHeight = dm.heightPixels;
        // With no keyboard the visible frame runs to the bottom, so the result is near 0; the
        // value comes back as a string.
        int keyboardHeight = screenHeight - statusBarHeight - availableHeight;


        return String.valueOf(keyboardHeight);
    }

    /**
     * getMetrics gives the app's usable display size, while the Real variants use getRealMetrics,
     * which includes system decoration areas.
     */
    public static String GetScreenHeight() {
        DisplayMetrics dm =new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.heightPixels);
    }

    public static String GetScreenRealHeight() {
        DisplayMetrics dm =new DisplayMetrics();
        WindowManager wm = (WindowManager)mainActivity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return String.valueOf(dm.heightPixels);
    }

    public static String GetScreenWidth() {
        DisplayMetrics dm =new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.widthPixels);
    }

    public static String GetScreenRealWidth() {
        DisplayMetrics dm =new DisplayMetrics();
        WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return String.valueOf(dm.widthPixels);
    }

    /**
     * Returns "1" when height exceeds width (portrait) and "0" otherwise, so a square display
     * reports "0".
     */
    public static String GetScreenOrientation() {
        DisplayMetrics dm =new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        String strReturn = "";
        if (dm.heightPixels > dm.widthPixels) {
            strReturn = "1";
        } else{
            strReturn = "0";
        }
        return strReturn;
    }

    /**
     * "0" requests user-rotatable landscape and "1" fixed portrait; other numbers change nothing,
     * and the request is made only when it differs from the current one.
     */
    public static void SetScreenOrientation(String strParam){
        int iVal = Integer.valueOf(strParam);
        if(iVal == 0) {
            if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            }
        } else if(iVal == 1) {
            if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    public static void  SendHttpsReq(final String strURL,String strParam){

    };

    /**
     * Wraps GlobalMethod.CheckNickNameCorrect as "1" or "0".
     */
    public static String CheckNickNameCorrect(String strUserName) {
        String strReturn = "";
        if(GlobalMethod.CheckNickNameCorrect(strUserName)) {
            strReturn = "1";
        } else {
            strReturn = "0";
        }
        return strReturn;
    }

    /**
     * Returns "1" when the package is installed, "0" when getPackageInfo throws
     * NameNotFoundException.
     */
    public static String CanOpenApp(String strPackageName) {
        PackageInfo info = null;
        String strReturn = "0";
        try {
            info = mainActivity.getPackageManager().getPackageInfo(strPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            strReturn = "1";
        }
        return  strReturn;
    }

    /**
     * Launches another app's activity, passing credentials and login data; it restarts the target
     * when this app's version code is below 10000 and the target is one of the two lobby packages,
     * or when the user name, game ID or user ID differ from the last successful launch.
     */
    public static String OpenApp(String strPackageName,String strActivityName,String strUserName,String strPwd,String szUserLoginData){
        boolean bNeedKill = false;
        // GetAppVersionCode returns "1" on failure, so a lookup error counts as a low version
        // here.
        int iAppVersion = Integer.parseInt(GetAppVersionCode(GetSelfPackageName()));

        if (iAppVersion < 10000) {
            if (strPackageName.equals("com.pelranor.lobby") || strPackageName.equals("com.pelranor.lobby.baidu")) {
                bNeedKill = true;
            }

        }

        if (!strUserName.equals(m_strLastUserName)) {
            bNeedKill = true;
        }
        int iGameID = 0;
        int iUserID = 0;

        // Needs at least 8 hex characters; the loop reads pairs at offsets 6, 4, 2 and 0,
        // reversing byte order, so "78563412" becomes "12345678" and parses to 0x12345678.
        if (szUserLoginData.length() > 7) {

            // 前4个字节按小端序转换为游戏ID
            StringBuffer strUserIDConvert = new StringBuffer();
            for (int i = 6; i >= 0; i -= 2) {
                String strData = szUserLoginData.substring(i, i + 2);
                strUserIDConvert.append(strData);
            }
            try {
                // Eight hex digits at 80000000 or above exceed int range, so parseInt throws and
                // the ID becomes 0, as it does for non-hex text.
                iGameID = Integer.parseInt(strUserIDConvert.toString(), 16);
            } catch (Exception e) {
                System.out.println("szUserLoginData = " + szUserLoginData);
                iGameID = 0;
            }

            // The user ID uses hex characters 16 to 23 in the same reversed pair order and stays 0
            // when the data is shorter than 24 characters.
            if (szUserLoginData.length() >= 24) {
                StringBuffer strUserIDConvert2 = new StringBuffer();
                for (int i = 22; i >= 16; i -= 2){
                    String strData = szUserLoginData.substring(i, i + 2);
                    strUserIDConvert2.append(strData);
                }

                try {
                    iUserID = Integer.parseInt(strUserIDConvert2.toString(), 16);

                } catch (Exception e) {
                    System.out.println("strUserIDConvert = " + strUserIDConvert2);
                    iUserID = 0;
                }
            }

            // Reached only when login data was parsed; with shorter data, only the version and
            // user name checks can force a restart.
            if (g_iLastOpenGameID != iGameID || g_iLastUserID != iUserID) {
                bNeedKill = true;// 游戏ID或用户ID变化时需要重启目标程序
            }
        }


        System.out.println("g_iLastOpenGameID:" +  g_iLastOpenGameID + ",iGameID=" + iGameID + ",g_iLastUserID=" + g_iLastUserID + ",iUserID=" + iUserID + ",m_strLastUserName=" + m_strLastUserName + ",strUserName=" + strUserName+ ",bNeedKill=" + bNeedKill);

        if (bNeedKill) {
            ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
                    System.out.println("processName: " + apinfo.processName);
                    // Kills every running process whose name equals the target package before the
                    // new launch.
                    if (apinfo.processName.equals(strPackageName)){
                        Process.killProcess(apinfo.pid);
                        if (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
                            am.restartPackage(apinfo.processName);
                        } else {
                            am.killBackgroundProcesses(apinfo.processName);
                        }
                    }
                }
            }
        }

        Intent intent = new Intent();
        if (bNeedKill) {
            // A restart also clears the target's task, so it starts fresh instead of resuming an
            // old activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setComponent(new ComponentName(strPackageName, strActivityName));
        intent.setAction(Intent.ACTION_SEND);

        // Credentials are attached only for a non-empty user name; the password is sent alongside
        // it.
        if (!(strUserName.length()<=0)) {
            intent.putExtra("userName", strUserName);
            intent.putExtra("password", strPwd);
        }
        if (szUserLoginData.length() > 0) {
            // One target package takes the login data as the intent's data URI; all others get a
            // "dateUser" extra with type text/plain.
            if (strPackageName.equalsIgnoreCase("air.com.pelranor.crazyhammer")){
                System.out.println("-------------intent.setData---------------");
                intent.setData(Uri.parse(szUserLoginData));
            } else {
                intent.putExtra("dateUser", szUserLoginData);
                intent.setType("text/plain");
            }

        }
        List<ResolveInfo> list = mainActivity.getPackageManager().queryIntentActivities(intent, 0);
        // The last-launch fields are updated only after a successful start, so a failed launch
        // still forces a restart on the next call.
        if (list.size() > 0) {
            mainActivity.startActivity(intent);
            g_iLastOpenGameID = iGameID;
            g_iLastUserID = iUserID;
            m_strLastUserName = strUserName;
            return "1";
        } else {
            // If nothing resolves, retries once with the lobby activity name; when that name was
            // already used, returns "0".
            if(!strActivityName.equalsIgnoreCase("com.pelranor.lobby.lobby")) {
                return OpenApp( strPackageName, "com.pelranor.lobby.lobby", strUserName, strPwd, szUserLoginData);
            } else{
                return "0";
            }
        }
    }

    public static String GetDevicePower() {
        // The receiver unregisters itself on its first broadcast and stores level * 100 / scale,
        // e.g. 45 of 50 gives 90.
        BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                //get the different battery levels from Intent
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // error checking
                if (rawlevel >= 0 && scale > 0) {
                    int level = (rawlevel * 100) / scale;
                    System.out.println("level: " + level);
                    iLevel = level;
                }
            }
        };

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mainActivity.registerReceiver(batteryReceiver, iFilter);
        // Delivery is asynchronous, so this returns the level cached by an earlier call's
        // receiver, "-1" on the very first call.
        return String.valueOf(iLevel);
    }

    public static String onSavePicture(String strSavePicName){
        System.out.println("onSavePicture path:" + strSavePicName);
        String strReturn = "0";
        // When SavePicUtils.checkSelfPermission returns 1, permission is requested and the file
        // name is parked in lobby.strSavePicName for the later callback; "1" is returned.
        if(SavePicUtils.checkSelfPermission(mainActivity) == 1){
            strReturn = "1";
            lobby.strSavePicName =  strSavePicName;
            ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, lobby.SAVE_PICTURE_REQUEST_CODE);
        } else {
            // Returns "0" only when the picture was saved at once; a failed save returns "1".
            if (SavePicUtils.saveImgFileToAlbum(mainActivity,strSavePicName)){
                ToastHelp.show(mainActivity,"Berhasil disimpan.",Toast.LENGTH_SHORT);
            }else{
                strReturn = "1";
            }
        }
        return strReturn;
    }
    /**
     * Result 0 means permission was granted and the save is attempted; any other value shows a
     * toast pointing the user to the app's settings.
     */
    public static void CallBackSavePicture(String strSavePicName,int result){
        if(result == 0) {
            if (SavePicUtils.saveImgFileToAlbum(mainActivity,strSavePicName)){
                ToastHelp.show(mainActivity,"Berhasil disimpan.",Toast.LENGTH_SHORT);
            }
        } else {
            ToastHelp.show(mainActivity,"Silakan pergi ke pengaturan untuk membuka izin aplikasi.",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Normalises a phone number: inputs under 11 characters are rejected, spaces and dashes
     * removed, a 3- or 5-character prefix cut from 14- or 16-character results, and the rest must
     * be 11 digits starting with 1, e.g. "+12 1000-000-0000" becomes "10000000000".
     */
    private  static String CheckPhoneNum(String strPhoneNum) {
        String tmpPhoneNum = "";
        if (strPhoneNum != null)
        {
            if (strPhoneNum.length() >= 11)
            {
                tmpPhoneNum = strPhoneNum.replaceAll(" ","");
                tmpPhoneNum = tmpPhoneNum.replaceAll("-","");

                if (tmpPhoneNum.length() == 14)
                {
                    tmpPhoneNum = tmpPhoneNum.substring(3);
                }
                else if (tmpPhoneNum.length() == 16) {
                    tmpPhoneNum = tmpPhoneNum.substring(5);
                }

                if (tmpPhoneNum.length() != 11) {
                    return null;
                }

                String regionNum = tmpPhoneNum.substring(0, 1);
                if (!regionNum.equals("1")) {
                    return null;
                }

                for (int i = 0; i < tmpPhoneNum.length(); i++) {
                    if (!Character.isDigit(tmpPhoneNum.charAt(i))) {
                        return null;
                    }
                }
                return tmpPhoneNum;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }
    public static void SetInputString(String strInput) {

    }

    public static void StartListenInstallPackage(String strPackageName, String strJSFuncName, String strParam) {

    }



    /**
     * Stores the path first so an install blocked on permission can be retried from
     * onActivityResult; an empty path does nothing.
     */
    public static void InstallApp(String pkg){
        m_strAppInstallPath = pkg;
        if(m_strAppInstallPath.isEmpty()) return;
        File file = new File(pkg);
        if(!file.exists()){
            // A missing file shows an error dialog and re-enables permission requests for the next
            // attempt.
            CoutionDlgMsg.ShowCoutionDlg("Error", "File instalasi tidak ada.","Tentukan" );
            m_bInstallRequestPermission = true;
            return;
        }

        // From Android O the app needs install-unknown-apps permission, checked with
        // canRequestPackageInstalls before the installer is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            System.out.println("Build.VERSION.SDK_INT >= 26");
            boolean haveInstallPermission = mainActivity.getPackageManager().canRequestPackageInstalls();
            if(haveInstallPermission) {
                System.out.println("InstallApp canRequestPackageInstalls");
                // Makes the APK world-readable so the installer can open it, then opens it through
                // the FileProvider URI with read permission granted.
                String[] command = {"chmod", "777", pkg};
                GlobalMethod.exec(command);
                Intent inta = new Intent();
                inta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                inta.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                inta.setAction(Intent.ACTION_VIEW);
                Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getApplicationContext().getPackageName()+".provider", file);
                inta.setDataAndType(uri, "application/vnd.android.package-archive");
                System.out.println("InstallGame uri=" + uri);
                mainActivity.startActivity(inta);
            }else{

                // m_bInstallRequestPermission is false during the retry from onActivityResult, so
                // a still-refused permission is logged and not requested again.
                if(m_bInstallRequestPermission) {
                    System.out.println("InstallApp requestPermissions");
                    ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, lobby.INSTALL_PACKAGES_REQUEST_CODE);
                }
                else
                    System.out.println("InstallApp skip requestPermissions");
            }
        } else {
            String[] command = {"chmod", "777", pkg};
            GlobalMethod.exec(command);
            Intent inta = new Intent();
            inta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            inta.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            inta.setAction(Intent.ACTION_VIEW);
            Uri uri;
            // From Android N a FileProvider content URI is required; older versions get a plain
            // file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                System.out.println("Build.VERSION.SDK_INT >= 24");
                uri = FileProvider.getUriForFile(mainActivity, mainActivity.getApplicationContext().getPackageName()+".provider", file);
            } else {
                System.out.println("Build.VERSION.SDK_INT < 24");
                uri = Uri.fromFile(file);
            }
            inta.setDataAndType(uri, "application/vnd.android.package-archive");
            System.out.println("InstallGame uri=" + uri);
            mainActivity.startActivity(inta);
        }

        // Every path past the existence check re-enables permission requests for the next install.
        m_bInstallRequestPermission = true;
    }

    /**
     * Opens this app's own store page in the Play Store app, other URLs in the stock browser
     * activity, and if either start throws, any handler for ACTION_VIEW; a final failure is
     * ignored.
     */
    public static void OpenBrowser(String strUrl) {
        try {
            // 本应用的商店页面用Google Play打开
            if (strUrl.equals("https://play.google.com/store/apps/details?id=" + GetSelfPackageName())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(strUrl));
                intent.setPackage("com.android.vending");
                mainActivity.startActivity(intent);
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(strUrl));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                mainActivity.startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }


    /**
     * Both web view openers pass their arguments to WebViewDlgMsg.ShowWebViewDlg; the sized
     * version always passes "0" for landscape, so the size is used when both values are non-empty.
     */
    public static void OpenWebView(String strUrl,String strTitle,String strNeedLandscape){
        System.out.println("OpenWebView   " + strUrl + "  " + strTitle + " " + strNeedLandscape);
        WebViewDlgMsg.ShowWebViewDlg(mainActivity, strTitle, strUrl, strNeedLandscape,"","");
    }

    /**
     * Posts the URL so it loads on the handler thread into the already open web view.
     */
    public static void OpenWebViewByScheme(String strParam) {
        Message msg = new Message();
        msg.what=AndroidApi.WEB_VIEW_OPEN_URL;
        msg.obj = strParam;
        handlerMsg.sendMessage(msg);
    }
    public static void OpenWebViewWithSize(String strUrl,String strTitle,String m_strWidth,String m_strHeight){
        System.out.println("OpenWebViewWithSize   " + strUrl + "  " + strTitle + " " + m_strWidth + " " + m_strHeight);
        WebViewDlgMsg.ShowWebViewDlg(mainActivity, strTitle, strUrl, "0",m_strWidth,m_strHeight);
    }

    public static String GetSelfPackageName(){
        return mainActivity.getPackageName();
    }

    public static String GetSelfVersion(){
        String packageName=mainActivity.getPackageName();
        return GetAppVersionRt(packageName);
    }

    /**
     * Returns versionName, or "" if the package is unknown or the lookup fails.
     */
    public static String GetAppVersionRt(String strPkgName) {
        String strAppVersion = "";
        String version = "";
        // 获得PackageManager实例对象
        try {
            PackageManager packageManager = mainActivity.getPackageManager();
            // 获得PackageInfo实例对象
            PackageInfo packInfo = packageManager.getPackageInfo(strPkgName, 0);
            // 获取当前版本号
            if (packInfo != null) {
                version = packInfo.versionName;
            }
            strAppVersion = version;
        } catch (Exception e) {
            strAppVersion = "";
        }
        return strAppVersion;
    }

    /**
     * Returns versionCode as a string, "1" when the lookup fails, which OpenApp parses as a
     * number.
     */
    public static String GetAppVersionCode(String strPkgName) {
        String strAppVersion = "";
        String version = "1";
        try {
            PackageManager packageManager = mainActivity.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(strPkgName, 0);
            // 获取当前版本号
            if (packInfo != null) {
                version = packInfo.versionCode + "";
            }
            strAppVersion = version;
        } catch (Exception e) {
            strAppVersion = "1";
        }
        return strAppVersion;
    }

    public static String GetContactInfo() {
        return "";
    }

    /**
     * Sets the key on the instance returned by AESUtil.getInstance before encrypting, so each call
     * replaces the key used by the previous one.
     */
    public  static  String GetAesEncryptStr(String strSource,String strKey){
        AESUtil aesUtil = AESUtil.getInstance();
        aesUtil.SetAesKey(strKey);
        String strReturn = aesUtil.encrypt(strSource);
        System.out.println("GetAesEncryptStr:strOri="+strSource+",strConvert="+strReturn);
        return strReturn;
    }

    /**
     * Decodes the bytes with the first charset and re-encodes with the second; an unknown charset
     * name returns null.
     */
    public static byte[] convertToPointedCode(String strOldType,String strCodeType,byte[] bOriginData){
        System.out.println("convertToPointedCode:strOldType="+strOldType+",strCodeType="+strCodeType);
        byte[] bRet = null;
        try {
            String strOriginData = new String(bOriginData,strOldType);
            bRet = strOriginData.getBytes(strCodeType);
        } catch (Exception ex) {
            ex.printStackTrace();
            bRet = null;
        }
        return  bRet;
    }

    // 从安装包META-INF目录中以strKey开头的文件名读取附加信息，找不到时返回"nll"
    public static String getMetaInfo(String strKey) {
        // Scans the APK's entries for the first one named META-INF/<key>...; for key "ch_" the
        // entry META-INF/ch_abc yields "abc", while an empty suffix, no match or an I/O error
        // leaves "nll".
        String strResult = "nll";
        String sourceDir = mainActivity.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String strPrefix = "META-INF/" + strKey;
                if (entry.getName().startsWith(strPrefix)) {
                    String strValue = entry.getName().substring(strPrefix.length());
                    System.out.println("getChannelInfo:result=" + strValue + ",strKey=" + strKey);
                    if (strValue.length() != 0) {
                        strResult = strValue;
                    }
                    // Stops at the first matching entry, even when its suffix was empty.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strResult;
    }

    /**
     * Returns the cached resource directory, computing it once: on Android R and later the
     * engine's writable path is used, and earlier versions use <external storage>/domino_neptune/
     * when write permission is granted and storage is mounted.
     */
    public static String GetSDResPath(){
        if (mainActivity == null) return m_strSdPath; // no lobby yet (push service started from boot): nothing to compute or cache
        String  strPath = "";
        boolean sdCardExist = false;
        if (!m_strSdPath.isEmpty()) {
            return m_strSdPath;
        }
        try {
            PackageManager p = mainActivity.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // m_strSdPath 仍为空，下面会使用Cocos2dx可写目录
                sdCardExist = true;
            } else {
                int packagePermssionCode = -1;
                try {
                    PackageInfo packageInfo = p.getPackageInfo(mainActivity.getPackageName(), 0);
                    packagePermssionCode = packageInfo.applicationInfo.targetSdkVersion;
                    System.out.println("selfPermissionGranted targetSdkVersion="+packagePermssionCode);
                } catch (PackageManager.NameNotFoundException e1) {
                }
                boolean temSelfPermissionGranted = false;
                int permissionCode = Build.VERSION.SDK_INT;
                // For apps targeting M or later the runtime permission is checked; otherwise
                // PermissionChecker reports the permission as shown to the user.
                if (permissionCode >= Build.VERSION_CODES.M) {
                    //23
                    if (packagePermssionCode >= Build.VERSION_CODES.M) {
                        //23
                        // 动态权限检查
                        temSelfPermissionGranted = (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                    } else {
                        // 静态的做法
                        temSelfPermissionGranted = (PermissionChecker.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !temSelfPermissionGranted) {
                } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 创建一个文件夹对象，赋值为外部存储器的目录
                    strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/domino_neptune/";
                    File sdcardDir = new File(strPath);
                    if(!sdcardDir.exists()) {
                        sdcardDir.mkdir();
                    }
                    // The directory is cached only if it exists after the create attempt.
                    if(sdcardDir.exists()) {
                        sdCardExist = true;
                        m_strSdPath = strPath;

                    }
                }
            }

        }
        catch(Exception e){
            System.out.println("GetSDResPath:Exception="+e.getMessage());
        }

        // 如果找不到sd卡目录，返回Cocos2dx可写目录
        if (!sdCardExist || m_strSdPath.length() < 1) {
            m_strSdPath = Cocos2dxHelper.getCocos2dxWritablePath() + "/";
        }
        System.out.println("GetSDResPath:strPath="+m_strSdPath+","+mainActivity.getApplicationInfo().packageName);
        return m_strSdPath;

    }

    /**
     * Clears the cache and recomputes, e.g. after storage permission has been granted.
     */
    public static void ResetSDResPath(){
        m_strSdPath = "";
        GetSDResPath();
    }

    /**
     * @return 获取系统当前语言==获取当前语言信
     */
    public static String GetSysLanguageName() {
        // Locale.toString() gives forms such as "en_US"; "#" characters that appear with script
        // extensions are removed.
        Locale locale = Locale.getDefault();
        String strLan = locale.toString().replace("#","");// 获取系统语言
        System.out.println("GetSysLanguageName():"+strLan);
        return strLan;
    }

    public static String GetCountryName() {
        Locale locale = Locale.getDefault();
        String loc = locale.getCountry().replace("#","");;
        System.out.println("GetCountryName():"+loc);
        return loc;
    }

    /**
     * Uses the ICU time zone from Android N and the java.util one before that; any exception
     * returns the text "NULL".
     */
    public static String GetTimeZone() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return TimeZone.getDefault().getID();
            } else {
                return java.util.TimeZone.getDefault().getID();
            }
        } catch (Exception e) {
            return "NULL";
        }
    }


    /**
     * Deletes only the top-level files ending in .apk or .patch in the given directory;
     * subdirectories and a missing path are left untouched.
     */
    public static void DeleteTempApkFile(String strPath){
        File temFile = new File(strPath);
        List<File> apkList = new ArrayList<File>();

        if (temFile != null && temFile.exists()) {
            File[] files = temFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".apk")||f.getName().endsWith(".patch")) {
                        apkList.add(f);
                    }
                }
            }
        }
        if (!apkList.isEmpty()) {
            for (int i = 0; i < apkList.size(); i++) {
                apkList.get(i).delete();
            }
        }
    }
    /**
     * Wraps GetWifiMac, returning "" if it throws.
     */
    public static String GetMacAddr() {
        System.out.println("GetMacAddr");
        String strMACAddr = "";
        try {
            strMACAddr = GetWifiMac();
            System.out.println("GetMacAddr2 = " + strMACAddr);
        } catch (Exception ex) {
            System.out.println("GetMacAddr" + "  Exception: " + ex.getMessage());
        }
        return strMACAddr;
    }

    /**
     * Tries in order: the p2p0 interface's hardware address, then an MD5 of the advertising ID,
     * then the system ANDROID_ID cut to 30 characters.
     */
    public static String GetWifiMac() {
        System.out.println("GetWifiMac");
        String strMACAddr = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("p2p0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        continue;
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (int i = 0; i < macBytes.length; i++) {
                        // Each byte prints as two uppercase hex digits and a colon, and the
                        // trailing colon is removed, so six bytes give 17 characters.
                        res1.append(String.format("%02X:",macBytes[i]));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    // Returns the p2p0 address as soon as it has been read, even if that result is
                    // empty.
                    return res1.toString();
                }
            }
        } catch (Exception ex) {
            System.out.println("GetWifiMac" + "  Exception: " + ex.getMessage());
        }
        try {
            String strGAID = DeviceInfoUtils.getGAID(mainActivity);
            System.out.println("GetWifiMac2" + "  strGAID: " + strGAID);
            if (strGAID.length() > 0) {
                strMACAddr = GlobalMethod.md5(strGAID);
                if (strMACAddr.length() > 0) {
                    return strMACAddr;
                }
            }
        } catch (Exception ex) {
            System.out.println("GetWifiMac2" + "  Exception: " + ex.getMessage());
        }

        System.out.println("GetWifiMac 2 = " + strMACAddr);
        if (strMACAddr.length() == 0) {
            strMACAddr = Settings.Secure.getString(mainActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (strMACAddr.length() > 30) {
                strMACAddr = strMACAddr.substring(0, 30);
            }

            System.out.println("GetWifiMac 3 = " + strMACAddr);
        }
        return strMACAddr;
    }

    /**
     * @return 获取当前网络状态名称：无网络时为"NO NETWORK"
     */
    public static String GetNetStatusName() {
        NetworkInfo activeNetInfo = ((ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String strNet = "NO NETWORK";
        // 判断网络连接是否存在
        if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
            // 判断是wifi还是mobile(gprs)
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNet = "WIFI";

            } else {
                String strType = activeNetInfo.getTypeName();
                if (strType.isEmpty()) {
                    strType = activeNetInfo.getSubtypeName();
                } else {
                    strType  = strType + ":"+activeNetInfo.getSubtypeName();
                }
                if (strType.isEmpty()) {
                    strType = "3G/GPRS";
                }
                strNet =strType;
            }
        }
        System.out.println(" cocos GetNetStatusName : " + strNet);
        return strNet;
    }

    /**
     * @return 当前网络状态：网络类型*10000+子类型，没有网络为0
     */
    public static String GetNetStatusTypeToString() {
        int netWorkState = 0;
        NetworkInfo activeNetInfo = ((ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String strNet = "";
        // 判断网络连接是否存在
        if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
            // Encodes type * 10000 + subtype, e.g. mobile (type 0) with LTE (subtype 13) gives 13
            // and Wi-Fi (type 1) with subtype 0 gives 10000; no connection gives "0".
            netWorkState = activeNetInfo.getType() * 10000 + activeNetInfo.getSubtype();
            strNet = String.valueOf(netWorkState);
        } else {
            strNet = "0";
        }
        System.out.println(" cocos GetNetTypeToString : " + strNet);
        return strNet;
    }

    public static String GetExternalPath() {
        try{
            // getExternalFilesDir can return null, and the resulting exception makes the method
            // return "".
            return mainActivity.getExternalFilesDir(null).getPath();
        }catch(Exception e){

        }
        return "";
    }

    public static String GetOsVersion() {
        // The length caps of 31 characters for the release and 15 for model and brand keep these
        // strings within fixed limits.
        String strReturn = Build.VERSION.RELEASE;
        if (strReturn.length() > 31) {
            strReturn = strReturn.substring(0, 31);
        }
        return strReturn;
    }

    public static String GetDeviceUserName() {
        String strReturn = Build.MODEL;

        if (strReturn.length() > 15)
        {
            strReturn = strReturn.substring(0, 15);
        }

        return strReturn;
    }

    public static String GetIsDingXiang() {
        return lobby.strDXUrl;
    }

    public static String GetDeviceManufacturer() {
        String strReturn = Build.BRAND;
        if (strReturn.length() > 15) {
            strReturn = strReturn.substring(0, 15);
        }
        return strReturn;
    }
    /**
     * Runs one traceroute at a time on a worker thread, polling isDone once per second and writing
     * the final result to the file; calls made while one is running are ignored.
     */
    public static void SaveTracertInfo(final String hosturl, final String strFileName) {
        if (bGetingTracertInfo) {
            return;
        }
        bGetingTracertInfo = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TracertInfo tracertInfo = new TracertInfo();
                tracertInfo.ping(hosturl);

                while (true) {
                    if (tracertInfo.isDone()) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                String PingResult = tracertInfo.getResult();
                try {
                    File file = new File(strFileName);
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(PingResult.getBytes());
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bGetingTracertInfo = false;
            }
        }).start();
    }

    /**
     * Runs one ping at a time; while it runs, the partial result is rewritten to the file about
     * every 1.5 seconds, and the final result overwrites it at the end.
     */
    public static void SavePingInfo(final String hosturl,final String strFileName) {
        if (bGetingPingInfo)
        {
            return;
        }

        bGetingPingInfo = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PingInfo pingInfo = new PingInfo();
                pingInfo.ping(hosturl);

                while (true) {
                    if (pingInfo.isDone()) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                        String PingResult = pingInfo.getResult();
                        try {
                            File file = new File(strFileName);
                            FileOutputStream out = new FileOutputStream(file);
                            out.write(PingResult.getBytes());
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                String PingResult = pingInfo.getResult();
                try {
                    File file = new File(strFileName);
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(PingResult.getBytes());
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bGetingPingInfo = false;
            }
        }).start();
    }

    /**
     * Deletes only a regular file; directories and missing paths return false.
     */
    public  static  boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * Recursively deletes the directory's contents and then the directory itself; the first failed
     * deletion stops the walk and returns false, leaving the remaining entries in place.
     */
    public  static boolean deleteDirectory(String sPath) {
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does the same recursive deletion as deleteDirectory but reports "1" when the directory
     * itself was removed and "0" for a missing path, a non-directory or any failed deletion.
     */
    public  static  String DeleteLowVerRes(String strPath){
        String strReturn = "0";

        System.out.println("DeleteLowVerRes:  " + strPath);
        if (!strPath.endsWith(File.separator)) {
            strPath = strPath + File.separator;
            System.out.println("DeleteLowVerRes:  " + strPath);
        }
        File dirFile = new File(strPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("DeleteLowVerRes:  ");
            return "0";
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return "0";
        if (dirFile.delete()) {
            strReturn = "1";
        } else {
            strReturn = "0";
        }
        return strReturn;
    }

}
