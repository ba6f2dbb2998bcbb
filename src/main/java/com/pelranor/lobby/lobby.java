/*
 * Hosts the Cocos2d-x game. The static block loads the game native library, and onCreate registers
 * the activity with the AndroidApi, AndroidThirdApi, AndroidShare and RTools helpers. Each
 * onResume runs processExtraData, which forwards the current intent's extras, deep-link data and
 * push payload to the game through AndroidApi, then clears what it handled so a later resume does
 * not repeat it; onNewIntent swaps in the newer intent first. Permission and activity results are
 * routed here. The avatar flow goes from picking or shooting a photo, through the system crop, to
 * saving head.jpg and reporting 0 or 1 via nativeCallBackImageTake, while other results go to the
 * helpers.
 */
package com.pelranor.lobby;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.ixlanor.domino.R;
import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidShare;
import com.pelranor.common.AndroidThirdApi;
import com.pelranor.common.GlobalMethod;
import com.pelranor.common.MyWebView;
import com.pelranor.common.RTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.ExScreenAdapt;

public class lobby extends Cocos2dxActivity {
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static lobby mlobby;
	public static final int PERMISSION_REQ_ID = 22;
	/**
	 * Matched in onRequestPermissionsResult; a grant installs the APK at
	 * AndroidApi.m_strAppInstallPath, and a denial opens the unknown-sources settings screen.
	 */
	public static final int INSTALL_PACKAGES_REQUEST_CODE = 20190226;
	/**
	 * Matched in onRequestPermissionsResult, which reports strSavePicName with a failure flag and
	 * then empties it.
	 */
	public static final int SAVE_PICTURE_REQUEST_CODE = 20231205;
	/**
	 * Static and never reset here, so the final "1" notification goes to the game only on the
	 * first resume in the process.
	 */
	private static  boolean g_processExtraData = false;
	private static boolean bNeedInit = true;
	public static String strDXUrl = "";
	public static String strSavePicName = "";
	/**
	 * Set when the native library fails to load; onResume and onPause then return right after
	 * their super calls.
	 */
	private static boolean bUnsatisfiedLinkError = false;

	/**
	 * push_Count values already acted on. The list is static and only grows, so the same push is
	 * ignored on later resumes or by later instances in the process.
	 */
	private static List<Integer> listPushCount = new ArrayList<Integer>();

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Requests 8 bits per RGBA channel and a 16-bit depth buffer, as well as the stencil bits.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// 8-bit stencil buffer
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		
		return glSurfaceView;
	}

	static {
        // Runs once, when the class is first initialised. A load failure is recorded instead of
        // thrown, so the activity still starts but skips its native-dependent resume and pause
        // work.
        try {
            System.loadLibrary("game");
        } catch (UnsatisfiedLinkError e) {
        	bUnsatisfiedLinkError = true;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helpers are initialised with this activity before any later lifecycle method or
		// callback here calls into them.
		AndroidApi.IniAndroidApi(this);
		AndroidThirdApi.IniAndroidVac(this);
		AndroidShare.IniAndroidShare(this);
		RTools.Ini(this);
		mlobby = this;

		System.out.println("MainActivity onCreate:" + this.toString());
		getWindow().setFormat(PixelFormat.TRANSLUCENT);  
		try {  
			String packageName = this.getApplicationContext().getPackageName();  
			PackageInfo info = this.getPackageManager()  
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);  
			
			for (Signature signature : info.signatures) {  
				MessageDigest md = MessageDigest.getInstance("SHA");  
				md.update(signature.toByteArray());  
				String strSignatureHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));  
			}  
		} catch (PackageManager.NameNotFoundException e1) {  
			System.out.println( "Name not found"+ e1.toString());
		} catch (NoSuchAlgorithmException e) {  
			System.out.println("No such an algorithm"+ e.toString());
		} catch (Exception e) {  
			System.out.println("Exception"+ e.toString());
		}  

	}
	/**
	 * Counts distinct days of use in the OCEANWAR preferences, then asks for storage permission if
	 * needed. LOGIN_DAY goes up by one only when the stored yyyyMMdd string differs from today's,
	 * so several launches on one day count once. Below API 30 (R), WRITE_EXTERNAL_STORAGE is
	 * requested with code 20181107 if it is not already granted. Any exception is printed and
	 * swallowed.
	 */
	public static void startRequestPermission(Activity activity){
		try{
		 SharedPreferences sharedPreferences = activity.getSharedPreferences("OCEANWAR",Context.MODE_PRIVATE); //私有数据
		 String LastLoginDate = sharedPreferences.getString("LAST_LOGIN_DATE",null);//读取LAST_LOGIN_DATE字段
		 long ILoginDay = sharedPreferences.getLong("LOGIN_DAY",0);//读取LOGIN_DAY字段
		 System.out.println("SharedPreferences get LAST_LOGIN_DATE = " + LastLoginDate + ", LOGIN_DAY = " + ILoginDay);
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		 String strDate = dateFormat.format(new Date());

		 // A plain string comparison, so any change of the formatted date, including one caused by
		 // moving the clock back, counts as a new day.
		 if(LastLoginDate == null || !LastLoginDate.equals(strDate)){
			 ILoginDay++;
			 Editor editor = sharedPreferences.edit();
			 editor.putString("LAST_LOGIN_DATE", strDate);
			 editor.putLong("LOGIN_DAY", ILoginDay);
			 System.out.println("SharedPreferences put LAST_LOGIN_DATE = " + strDate + ", LOGIN_DAY = " + ILoginDay);
			 // commit writes synchronously, so the new count is on disk before the permission
			 // request below.
			 editor.commit(); 
   		}

		List<String> reqPermissions = new ArrayList();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				reqPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				System.out.println("startRequestPermission add request permission = " + Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
		if (reqPermissions.size() > 0) {
			ActivityCompat.requestPermissions(activity, reqPermissions.toArray(new String[reqPermissions.size()]), 20181107);
		}
		}catch(Exception ex){
			System.out.println("startRequestPermission Exception"+ ex.getMessage());
		}
	}
	
	
	/**
	 * Sends the userName and password extras to the game only when both are present. A dateUser
	 * extra longer than 10 characters is forwarded, after which the activity intent's extras are
	 * wiped and 1 is returned; otherwise it returns 0.
	 */
	int handleSendText(Intent intent) {

		String userName = intent.getStringExtra("userName");
		String password = intent.getStringExtra("password");
		
		if (userName != null && password != null) {
			AndroidApi.nativeSendSetUserNameAndPwdReq(userName, password);
		}


		String str = intent.getStringExtra("dateUser");
		if (str != null && str.length() > 10) {
			AndroidApi.nativeSendUserData(str);
			getIntent().replaceExtras((Bundle) null);//之后就删除掉Intent中的数据，防止应用切换到后台，然后又走到前台的时候，Intent中的数据又被使用了一遍。 
			return 1;
		}
		
		
		return 0;

	}

	/**
	 * Runs on every resume against whatever intent is current. Each deep-link marker found in the
	 * data clears that data, so the next resume does not handle the same link again.
	 */
	private void processExtraData() {
		handleSendText(getIntent());
		System.out.println(" processExtraData ******* 1 getDataString=" + getIntent().getDataString());
		// When the intent has no data, getDataString returns null and the game receives
		// "game_ProcessExtraData=null" on each resume.
		String str = "game_ProcessExtraData=" + getIntent().getDataString();
		AndroidApi.nativeSendUserData(str); 
		System.out.println(" processExtraData ******* 2 getDataString="+str);
		// The marker may appear anywhere in the string, not only as the scheme prefix.
		int iIndex =str.indexOf("dmnfriendroom");// 如果不包括，就返回 -1。
	
		if(iIndex>=0)
		{
			getIntent().setData(null);//之后就删除掉Intent中的数据，防止应用切换到后台，然后又走到前台的时候，Intent中的数据又被使用了一遍。 
		}
		
		iIndex =str.indexOf("dmnfbcommunity");// 如果不包括，就返回 -1。

		if(iIndex>=0)
		{
			getIntent().setData(null);//之后就删除掉Intent中的数据，防止应用切换到后台，然后又走到前台的时候，Intent中的数据又被使用了一遍。 
		}
		
		iIndex =str.indexOf("dmnauth");// 如果不包括，就返回 -1。

		if(iIndex>=0)
		{
			getIntent().setData(null);//之后就删除掉Intent中的数据，防止应用切换到后台，然后又走到前台的时候，Intent中的数据又被使用了一遍。 
		}

		iIndex =str.indexOf("dmnopen://open");// 如果不包括，就返回 -1。

		if(iIndex>=0)
		{
			// The link is copied before the data is cleared; in the other order strDXUrl would
			// receive null.
			strDXUrl=getIntent().getDataString();
			getIntent().setData(null);//之后就删除掉Intent中的数据，防止应用切换到后台，然后又走到前台的时候，Intent中的数据又被使用了一遍。
		}

		iIndex =str.indexOf("dmnclub://open");// 如果不包括，就返回 -1。

		if(iIndex>=0)
		{
			getIntent().setData(null);//之后就删除掉Intent中的数据，防止应用切换到后台，然后又走到前台的时候，Intent中的数据又被使用了一遍。
		}

		String strAgentUrl=getString(R.string.scheme_agent);
		iIndex =str.indexOf("dmncharge://"+strAgentUrl);// 如果不包括，就返回 -1。
		
		if(iIndex>=0 && strAgentUrl.length()>0)
		{
				try {
					Uri uri = getIntent().getData();
					// Data is cleared before parsing, so a link that fails below is not retried on
					// the next resume.
					getIntent().setData(null);
					String strUrl=uri.getQuery();
					
					// getQuery has already decoded once; a query that still starts with '%' is
					// decoded again as UTF-8. A link without a query makes startsWith throw, and
					// the catch below drops it.
					if(strUrl.startsWith("%"))
					{
						strUrl = URLDecoder.decode(strUrl, "UTF-8");
					}
					
					// All four checks must pass: an http(s) target, the dmncharge scheme, a host
					// equal to the agent string, and approval by MyWebView.IsOpenedHost.
					if(strUrl.startsWith("http") && "dmncharge".equals(uri.getScheme()) && strAgentUrl.equals(uri.getHost()) && MyWebView.IsOpenedHost(strUrl)){
						AndroidApi.OpenWebViewByScheme(strUrl);
					}

	
				}
				catch(Exception e)
				{
				}
				
			}

		
		Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            String strMsg = bundle.getString("push_Msg");
            String strUrl = bundle.getString("push_IniUrl");
            String strUserName = bundle.getString("push_UserName");
            String strPassWord = bundle.getString("push_PassWd");
            // getInt returns 0 when push_Count is absent, so a bundle without it skips the push
            // handling entirely.
            int iPushcount=bundle.getInt("push_Count");
            if(iPushcount>0)
            {
                boolean bFind=false;
                for (int i = 0; i < listPushCount.size(); i++)
                {
                    // The Integer is unboxed for comparison with the int, so values are compared,
                    // not object identities.
                    if(listPushCount.get(i)==iPushcount)
                    {
                        bFind=true;
                        break;
                    }
                }

              System.out.println("processExtraData:strMsg=" + strMsg + ",strUrl=" + strUrl + ",strUserName=" + strUserName
        		  		+ ",strPassWord=" + (strPassWord == null ? null : "***") + ",iPushcount=" + iPushcount + ",bFind=" + bFind );

                if(!bFind){

                	// Recorded before acting, so a push that fails to open is still never handled
                	// twice.
                	listPushCount.add(iPushcount);
                    // The web view opens only when the URL matches the one stored in preferences
                    // under "push_IniUrl" plus the count. Otherwise, if there is a message, it
                    // goes to the game with "nll" in place of missing credentials; with neither,
                    // nothing happens.
                    if(strUrl!=null && strUrl.startsWith("http") && strUrl.equals(GlobalMethod.GetSharedPreferencesStr(this, "push_IniUrl" + iPushcount))){
                        //创建并开启WebView组件
						AndroidApi.OpenWebView(strUrl , "", "0");
                    }else if (strMsg != null) {
                    	AndroidApi.nativeCallBackIntentMsg(strUserName == null?"nll":strUserName,
                    			strPassWord == null?"nll":strPassWord, strMsg);
                    }
                }
            }
        }

		if(g_processExtraData) { //避免重复回调通知
			return;
		}

		g_processExtraData = true;
		AndroidApi.nativeSendUserData("1");
	}

    @Override
    protected void onNewIntent(Intent intent)
    {
    	System.out.println("onNewIntent");
        super.onNewIntent(intent);
        // Without setIntent, getIntent in the next onResume would still return the original launch
        // intent and the new extras would never be processed.
        this.setIntent(intent);
      AndroidThirdApi.onNewIntent(intent);
    }
    

	public void openImageChooserActivity() {
		Log.d("lobby", "openImageChooserActivity: choose image");
		System.out.println("onActivityResult " );

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);// 设置是否可选
			i.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
			i.setType("*/*");

			startActivityForResult(Intent.createChooser(i, "Image Chooser"), AndroidApi.ON_ACT_WEB_IMG_FROM_ALBUM);
		
	}
	 /**
	  * Requests one permission with the shared code 20181107, and only on API 23 and above, since
	  * earlier versions grant permissions at install. If the package lookup fails, target stays 0
	  * and the PermissionChecker path is used. Exceptions are printed and swallowed.
	  */
	 public void requestPermission(String strPermission) {
			try {
		        List<String> reqPermissions = new ArrayList();
				{
					int target = 0;
					try {
						PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
						target = info.applicationInfo.targetSdkVersion;
						System.out.println("selfPermissionGranted targetSdkVersion=" + target);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// targetSdkVersion >= 23, 要使用PermissionChecker或者ActivityCompat方法检查；
						// targetSdkVersion < 23，检查到的结果可能是不正确的
						if (target >= Build.VERSION_CODES.M) {
							if (ActivityCompat.checkSelfPermission(this, strPermission)
									!= PackageManager.PERMISSION_GRANTED) {
								reqPermissions.add(strPermission);
								System.out.println("requestPermission add request permission = " + strPermission);
							}
						} else {
							// PermissionChecker is used for apps targeting below 23, where the
							// existing source comment says the ActivityCompat result may be wrong.
							if (PermissionChecker.checkSelfPermission(this, strPermission)
									!= PackageManager.PERMISSION_GRANTED) {
								reqPermissions.add( strPermission );
								System.out.println("requestPermission add request permission = " + strPermission);
							}
						}
					}
				}
				if (reqPermissions.size() > 0) {
					ActivityCompat.requestPermissions(this, reqPermissions.toArray(new String[reqPermissions.size()]), 20181107);
				}
			}catch(Exception ex){
				System.out.println("requestPermission Exception"+ ex.getMessage());
			}
	    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		System.out.println("onRequestPermissionsResult:requestCode=" + requestCode);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 20181107 covers requests from both startRequestPermission and requestPermission.
		switch (requestCode) {
			case 20181107:
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					return;
				}

				// Bounded by both arrays, so a length mismatch cannot index past either one.
				for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// 如果需要读取外置权限，重置资源路径
							AndroidApi.ResetSDResPath();
						}
						System.out.println("onRequestPermissionsResult permission = " + permissions[i]);
					}
				}
				break;
			case INSTALL_PACKAGES_REQUEST_CODE: {
				System.out.println("onRequestPermissionsResult:grantResults.length=" + grantResults.length);
				if (grantResults.length > 0) {
					System.out.println("onRequestPermissionsResult:grantResults[0]=" + grantResults[0]);
				}
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission Granted
					AndroidApi.InstallApp(AndroidApi.m_strAppInstallPath);
				} else {
					// Permission Denied
					System.out.println("onRequestPermissionsResult: Do startActivityForResult");
					startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 10012);
				}
			}
			break;
			case SAVE_PICTURE_REQUEST_CODE: {
				System.out.println("onRequestPermissionsResult:grantResults.length=" + grantResults.length);
				if (grantResults.length > 0) {
					System.out.println("onRequestPermissionsResult:grantResults[0]=" + grantResults[0]);
				}

				// Defaults to failure, so a cancelled request, which yields empty arrays, is
				// reported as failed.
				int callFailed = 1;

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission Granted
					callFailed = 0;
				}

				AndroidApi.CallBackSavePicture(strSavePicName, callFailed);
				// Cleared after the callback so a later result cannot report a stale name.
				strSavePicName = "";
			}
			break;
			default:
				break;
		}


	}

	/**
	 * Every failure branch of the avatar flow calls nativeCallBackImageTake(1), so the game always
	 * gets an answer. Once the switch is done, each result also goes to super, AndroidThirdApi and
	 * AndroidShare. AndroidApi receives every code except ON_ACT_WEB_IMG_FROM_ALBUM a second time
	 * here, since that code was already sent to it inside the switch.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult:requestCode="+requestCode);
		switch (requestCode) {
		case AndroidApi.ON_ACT_RT_IMG_FROM_ALBUM:// 相册
			if (resultCode == RESULT_OK) {
				if(data != null && data.getData() !=null)
				{
						Uri uri = data.getData();
						startPhotoZoom(uri);
				}else{
					AndroidApi.nativeCallBackImageTake(1);
				}
			} else {
				AndroidApi.nativeCallBackImageTake(1);
			}
			break;
		case AndroidApi.ON_ACT_RT_IMG_FROM_CAMERA:// 相机
			if (resultCode == RESULT_OK) {
				// The camera is expected to have written tmp.jpg under the SD resource path; if
				// that file is missing, failure is reported.
				File picture = new File(AndroidApi.GetSDResPath() +"tmp.jpg");
				if(picture.exists() ) 
				{
						// A FileProvider content URI with authority package name plus ".provider"
						// lets the crop activity read the file, together with the read grant set
						// in startPhotoZoom.
						startPhotoZoom(FileProvider.getUriForFile(this, getPackageName()+".provider", picture));
				}else{
					AndroidApi.nativeCallBackImageTake(1);
				}
			} else {
				AndroidApi.nativeCallBackImageTake(1);
			}
			break;
		case AndroidApi.ON_ACT_RT_IMG_FROM_CLIPPING: //上传截获后图片
			if (resultCode == RESULT_OK) {  
				if(data != null)
				{
					Bundle extras = data.getExtras(); 
					Bitmap photo = null;
					if (extras != null) {
						// The cropped bitmap arrives in the "data" extra because startPhotoZoom
						// sets return-data to true.
						photo = extras.getParcelable("data");
					}
					if(photo != null)
					{
						AndroidApi.nativeCallBackImageTake(saveMyBitmap(photo) ? 0 : 1);
					}else {
						AndroidApi.nativeCallBackImageTake(1);
					}
				}else{
					System.out.println("nativeCallBackImageTake 6");
					AndroidApi.nativeCallBackImageTake(1);
				}
			} else {
				AndroidApi.nativeCallBackImageTake(1);
			}
			break;
		// The last case, so no break is needed.
		case AndroidApi.ON_ACT_WEB_IMG_FROM_ALBUM: {
			AndroidApi.onActivityResult(requestCode, resultCode, data);
		}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	    AndroidThirdApi.onActivityResult(requestCode, resultCode, data);
	    AndroidShare.onActivityResult(requestCode, resultCode, data);
		if(requestCode != AndroidApi.ON_ACT_WEB_IMG_FROM_ALBUM) {
			AndroidApi.onActivityResult(requestCode, resultCode, data);
		}
	}  
	  
	/**
	 * Overwrites head.jpg under the SD resource path as a JPEG at quality 60. A failed
	 * createNewFile is ignored because FileOutputStream creates or truncates the file itself. It
	 * returns false only when the stream cannot be opened; once opened, it returns true even if
	 * flush or close throws.
	 */
	public boolean saveMyBitmap(Bitmap mBitmap) {   
		File f = new File(AndroidApi.GetSDResPath() +"head.jpg");   
	    try {   
	    f.createNewFile();   
	    } catch (IOException e) {   
	    }   
	    FileOutputStream fOut = null;   
	    try {   
	      fOut = new FileOutputStream(f);   
	    } catch (FileNotFoundException e) {   
	      e.printStackTrace();   
	    }
	    if (fOut == null) {
	      return false;
	    }
	    mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);  
	    try {   
	      fOut.flush();   
	    } catch (IOException e) {   
	      e.printStackTrace();   
	    }   
	    try {   
	      fOut.close();   
	    } catch (IOException e) {   
	      e.printStackTrace();   
	    }   
	    return true;
	  }   
	  
	  
	//以下为截取图片代码   
	public void startPhotoZoom(Uri uri) {   
	    // Starts the system crop, whose result is handled under ON_ACT_RT_IMG_FROM_CLIPPING. The
	    // read-URI grant lets the crop activity open content URIs such as the FileProvider one.
	    Intent intent = new Intent("com.android.camera.action.CROP");   
	    intent.setDataAndType(uri, "image/*");   
	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    // crop为true是设置在开启的intent中设置显示的view可以剪裁   
	    intent.putExtra("crop", "true");   
		
	    // aspectX aspectY 是宽高的比例   
	    intent.putExtra("aspectX", 1);   
	    intent.putExtra("aspectY", 1);   
	  
	    // outputX outputY 是裁剪图片宽高   
	    intent.putExtra("outputX", 150);   
	    intent.putExtra("outputY", 150);   
	    // The crop returns the bitmap itself in the result extras instead of writing it to a file.
	    intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

	    startActivityForResult(intent, AndroidApi.ON_ACT_RT_IMG_FROM_CLIPPING);   
	}  
	@Override  
	public void onStart() {   
	    super.onStart();   
		    AndroidThirdApi.onStart();
		
	}   
	  
	@Override  
	public void onStop() {   
		super.onStop();   
		Log.i("MainActivity", "onStop");   
	    AndroidThirdApi.onStop();

	}   

	@Override
	public void onResume() {
		super.onResume();

		// Stops here when the native library did not load, so processExtraData and the helper
		// hooks never run.
		if (bUnsatisfiedLinkError) {
			return;
		}

		// Intent data is handled before the third-party hook and the AndroidApi resume call.
		processExtraData();
		AndroidThirdApi.onResume();
		System.out.println("MainActivity  onResume");
		// Hides the bottom bar again on every resume; onConfigurationChanged does the same after
		// configuration changes.
		ExScreenAdapt.hideBottomMenu(this);
	 	AndroidApi.onResum();

	}

	@Override
	public void onPause() {
		super.onPause();

		if (bUnsatisfiedLinkError) {
			return;
		}

		AndroidThirdApi.onPause();
		System.out.println("MainActivity  onPause");
		
	}
	
	@Override  
	protected void onDestroy() {  
		System.out.println("MainActivity onDestroy");
		super.onDestroy(); 
		AndroidThirdApi.onDestroy();

	}  
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) { 
		System.out.println("MainActivity onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        ExScreenAdapt.hideBottomMenu(this);
    }

	/**
	 * One shared formatter whose pattern changes on each call; formatUTC is synchronized because
	 * of that and because SimpleDateFormat is not thread-safe.
	 */
	private static SimpleDateFormat sdf = null;
	/**
	 * 格式化utc时间
	 * @param utcTime
	 * @param pattern
	 * @return
	 */
	public synchronized static String formatUTC(long utcTime, String pattern) {
		// isEmpty covers both null and "", and either falls back to the default pattern.
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		// The first call builds the formatter with Locale.CHINA; later calls only swap its
		// pattern. If construction throws, sdf stays null, the method returns "NULL", and the next
		// call tries again.
		if (sdf == null) {
			try {
				sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			} catch (Throwable e) {
			}
		} else {
			sdf.applyPattern(pattern);
		}
		return sdf == null ? "NULL" : sdf.format(utcTime);
	}
}
