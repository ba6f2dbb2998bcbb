/*
 * Static helpers for an Android app: launcher and manifest lookups, nickname checks, network
 * state, version and preference access, a shared progress dialog, shell commands, HTTP POST, MD5
 * hex and random strings. Most methods stand alone and take a Context for system services. Three
 * lookups keep static state across calls: the cached launcher activity name, the progress dialog
 * with the Context that made it, and the SharedPreferences taken from the first caller's Context.
 * Failures are mostly caught and turned into defaults such as "", 0, "1", false or null.
 */
package com.pelranor.common;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GlobalMethod {
	public static String m_strLaunchActivityName = null;
	/**
	 * Asks the PackageManager for this package's MAIN/LAUNCHER activities and caches the first
	 * match's class name. A null result is not cached, so a package with no launcher activity is
	 * queried again on every call.
	 */
	public static String GetLaunchActivityName(Context c)
	{
		if(m_strLaunchActivityName != null)
		{
			return m_strLaunchActivityName;
		}			
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setPackage(c.getPackageName());
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = c.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if(list.size() > 0)
		{
			m_strLaunchActivityName = list.get(0).activityInfo.name;
			System.out.println("add short cut  class name "+m_strLaunchActivityName);
			return m_strLaunchActivityName;
		}		
		return null;	
	}
	
	public static boolean CheckNickNameCorrect(String str)
	{
		// Two CJK characters first, then up to 8 CJK, letters, digits or underscores
		Pattern p = Pattern.compile("^[\u4e00-\u9fa5][\u4e00-\u9fa5][\u4e00-\u9fa5A-Za-z0-9\\_]{0,8}$"); 
		 Matcher m = p.matcher(str); 
		 if(m.matches()) 
		 {
			 return true; 
		 }else
		 {
			 return false; 
		 }
	}
	
	/**
	 * Reads and sets mobile data through reflection on ConnectivityManager. Returns true only when
	 * data was off and the setter ran without throwing. Returns false if data was already on or if
	 * any reflective step threw.
	 */
	public static final boolean setMobileNetEnable(Context context) { 
		
		boolean re ;
	    ConnectivityManager conMgr = 
	            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    try {
	        Class<?> c = conMgr.getClass();
	        Method getMobileDataEnabled = 
	                c.getMethod("getMobileDataEnabled");
	        boolean isMobileDataEnabled = (Boolean) getMobileDataEnabled.invoke(conMgr);
	        if(!isMobileDataEnabled){
	        	Method method = c.getMethod("setMobileDataEnabled", boolean.class);    
	            method.invoke(conMgr, true);
	            re = true;
	        }else{
	            re = false;
	        }
	    } catch(Exception e) {
	        e.printStackTrace();
	        re = false;
	    }
	    return re;
	} 
	
	
	private static ProgressDialog mProgressDialog;
	private static Context mProgressContext;
	/**
	 * One dialog is shared by all callers of the same Context. A call from another Context (a new
	 * screen) makes a new dialog for it; later calls only swap the message and reshow it.
	 */
	public static void showProgressDialog(Context context, String message)
	{
		// Contexts are compared by reference, so only a different Context object makes a new
		// dialog.
		if(mProgressDialog == null || mProgressContext != context)
		{
			mProgressContext = context;
			mProgressDialog = new ProgressDialog(context);
			// The dialog ignores back presses and outside touches, so it stays up until
			// dismissProgressDialog is called.
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(message);

		if(!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}		
	}

	public static void dismissProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}		
	}
	
	/**
	 * Returns "" when the Context or key is null, when there is no meta-data bundle, when the key
	 * is absent or when the package is not found.
	 */
	public static String getMetaStringValue(Context act, String key) 
	{ 
	    String res_str = ""; 
	    if(act==null||key==null){return res_str; }
	    try { 
	        ApplicationInfo info =  act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
	        
	        Bundle metaDatas = null;
			if(info != null)
			{
				metaDatas = info.metaData;	
			}
	        if(metaDatas !=null) {
	            res_str= metaDatas.getString(key);
	            if(res_str == null){
	            	res_str = ""; 
	            	return res_str;
	            }
	            System.out.println("getMetaStringValue  re  "+res_str);
	        }
	    } catch (PackageManager.NameNotFoundException e) { 
	    } 
	    return res_str; 
	}

	public static int getMetaIntValue(Context act, String key) 
	{ 
		int res_int= 0; 
	    if(act==null||key==null){return res_int; }
	    try { 
	        ApplicationInfo info =  act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
	        
	        Bundle metaDatas = null;
			if(info != null)
			{
				metaDatas = info.metaData;	
			}
	        if(metaDatas !=null) {
	            // Bundle.getInt yields 0 both for a missing key and for a value of another type,
	            // so 0 cannot be told apart from "unset".
	            res_int= metaDatas.getInt(key);
	            System.out.println("getMetaIntValue  re  "+res_int);
	        }
	    } catch (PackageManager.NameNotFoundException e) { 
	    } 
	    return res_int; 
	}
	
	public static boolean CheckIfAppRun(Context c)
	{
		ActivityManager am = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the single top task and compares its top activity's package, ignoring
		// case, with this app's package.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (taskList.size() > 0 )
		{
			
			if(taskList.get(0).topActivity.getPackageName().equalsIgnoreCase(c.getPackageName()))
			{
				System.out.println("CheckIfAppRun run IMPORTANCE_FOREGROUND");
				return true;
			}
			else
			{
			System.out.println("CheckIfAppRun run IMPORTANCE_BACKGROUND "+taskList.get(0).topActivity.getPackageName());
			}
		}
		System.out.println("CheckIfAppRun run IMPORTANCE_BACKGROUND");
		return false;
	}
	
	/**
	 * Images that fit in 96x96 on both axes are returned unchanged. Otherwise the result is
	 * stretched to exactly 96x96 without keeping the aspect ratio: 200x100 gives scales 0.48 and
	 * 0.96, and 50x200 gives 1.92 and 0.48.
	 */
	public static Bitmap createBitmapThumbnail(Bitmap bitMap) {

        int new_width = 96;
        int new_height = 96;

        int width = bitMap.getWidth();
        int height = bitMap.getHeight();

        if(new_width >= width && new_height >= height){
            return bitMap;
        }

        float scaleWidth = ((float) new_width) / width;
        float scaleHeight = ((float) new_height) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
    }

	
	public static String GetNetStatusName(Context c)
	{
		ConnectivityManager connectivity = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()&& networkInfo.isConnected())
		{
		    // Any connected network that is not WIFI, mobile or otherwise, is reported as
		    // "3G/GPRS".
		    if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
		    	return "WIFI";
		    } 
		    else 
		    	return "3G/GPRS";
		}else
		{
			return "NO NETWORK";
		}
	}
	
	public static boolean CheckNetStatus(Context c)
	{
		// Depends on the exact "NO NETWORK" text returned by GetNetStatusName.
		return !GetNetStatusName(c).equalsIgnoreCase("NO NETWORK");
	}
	
	public static String GetSelfAppVersion(Context c){
		return GetAppVersion(c, c.getPackageName());
	}
	
	public static int GetSelfAppVersionInt(Context c){
		return GetAppVersionInt(c, c.getPackageName());
	}

	public static String GetSelfAppVesionCode(Context c){
		return GetAppVesionCode(c, c.getPackageName());
	}
	
	public static String GetAppVersion(Context c, String pn){
		String re="";
		try{
			PackageInfo pi = c.getPackageManager().getPackageInfo(pn, 0);
			if(pi!=null)
				re =  pi.versionName;
		}catch (Exception e) {
			
		}
		return re;
	}
	
	public static String GetAppVesionCode(Context c, String pn){
		// Defaults to "1" rather than "" when the package cannot be read.
		String re="1";
		try{
			PackageInfo pi = c.getPackageManager().getPackageInfo(pn, 0);
			if(pi!=null)
				re =  pi.versionCode + "";
		}catch (Exception e) {
			
		}
		return re;
	}
	
	public static int GetAppVersionInt(Context c, String pn){
		String str = GetAppVersion(c, pn);
		if(str.length() == 0)
			return 0;
		// Parses versionName as a float and scales it by 100. The 0.001 offsets float rounding, so
		// "1.2" gives (1.2 + 0.001) * 100 = 120.1, truncated to 120. An empty name gives 0.
		return (int)((Float.valueOf(str) + 0.001f)*100);
	}
	/**
	 * Default preferences from the first Context seen, shared by the four preference helpers
	 * below.
	 */
	static SharedPreferences spPush;
	
	public static int GetSharedPreferencesInt(Context c, String name){
		int re = 0;
		try{
			if(spPush == null)
				spPush = PreferenceManager.getDefaultSharedPreferences(c);
			re = spPush.getInt(name, 0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return re;
	}
	
	public static void SetSharedPreferencesInt(Context c, String name, int val){
		try{
			if(spPush == null)
				spPush = PreferenceManager.getDefaultSharedPreferences(c);
			SharedPreferences.Editor ed = spPush.edit();
			ed.putInt(name, val);
			// commit writes synchronously, so the value is stored before the method returns.
			ed.commit();	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String GetSharedPreferencesStr(Context c, String name){
		String re="";
		try{
			if(spPush == null)
				spPush = PreferenceManager.getDefaultSharedPreferences(c);
			re = spPush.getString(name, "");
		}
		catch (Exception e) {
			e.printStackTrace();
		}	

		return re;
	}
	
	public static void SetSharedPreferencesStr(Context c, String name, String val){
		try{
			if(spPush == null)
				spPush = PreferenceManager.getDefaultSharedPreferences(c);
			SharedPreferences.Editor ed = spPush.edit();
			ed.putString(name, val);
			ed.commit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Runs the command and returns stderr, then a newline, then stdout as one string. Returns ""
	 * if starting or reading throws.
	 */
	public static String exec(String[] cmd)
	{
		InputStream is = null;
		InputStream is_error = null;
		Process proc = null;
		try {
			ProcessBuilder b = new ProcessBuilder(cmd);
			ByteArrayOutputStream ba = new ByteArrayOutputStream();
			proc = b.start();
			is_error = proc.getErrorStream();
            int datum;
            // stderr is drained on its own thread while stdout is read, so neither pipe can fill up
            // and block the process.
            final InputStream err = is_error;
            final ByteArrayOutputStream baOut = new ByteArrayOutputStream();
            Thread drainErr = new Thread() {
                public void run() {
                    try {
                        int d;
                        while ((d = err.read()) != -1)
                            ba.write(d);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            drainErr.start();
			is = proc.getInputStream();
			
            while ((datum = is.read()) != -1)
                baOut.write(datum);
            // Waits for all of stderr to be collected before the newline and stdout are appended
            // after it.
            drainErr.join();
            ba.write('\n');
            baOut.writeTo(ba);
            byte[] buf = ba.toByteArray();
            return new String(buf); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();

		}finally{
			if(is_error != null)
			{
				try {
					is_error.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(is != null)
			{
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(proc != null)
			{
				// The finally block closes both streams and destroys the process whether or not
				// the output was read.
				proc.destroy();
			}
		}		
		return "";
	}
	
	/**
	 * Sends a form-encoded UTF-8 POST, with no body when parm is null. Returns the body as UTF-8
	 * text only for status 200. Returns null for any other status or on any exception.
	 */
	public static String GetHttpInfo(String url, LinkedList<BasicNameValuePair> parm)
	{
		
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		try{
			if(parm!=null)
				post.setEntity(new UrlEncodedFormEntity(parm, "utf-8"));
			HttpResponse  response = client.execute(post);
			if(response.getStatusLine().getStatusCode()==200)
			{
				return EntityUtils.toString(response.getEntity(), "utf-8");
			}	
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// A new client is made and shut down on every call, so connections are not reused
			// between calls.
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * Hashes the UTF-8 bytes and returns the 16-byte digest as 32 lowercase hex characters.
	 */
	public static String md5(String string) {
		MessageDigest digester = null;
		try {
			digester = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("System doesn't support MD5 algorithm.");
		}
		try {
			digester.update(string.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("System doesn't support your  EncodingException.");

		}
		byte[] bytes = digester.digest();
        final char cs[] = encodeHex(bytes);
		return new String(cs);
	}
	  private static final char[] DIGITS = {  
	        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e','f' }; 
	    public static char[] encodeHex(byte[] data) { 
	        final int l = data.length; 
	        final char[] out = new char[l << 1]; 
	        for (int i = 0, j = 0; i < l; i++) { 
	            // Masking after sign extension keeps each index between 0 and 15: byte 0xAB gives
	            // DIGITS[10] and DIGITS[11], which is "ab".
	            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4 ]; 
	            out[j++] = DIGITS[0x0F & data[i]]; 
	        } 
	        return out; 
	    } 
	    
	    /**
	     * Each character is one of 36 digits and uppercase letters from java.util.Random. A len of
	     * 0 or less returns "".
	     */
	    public static String CreateRandString(int len)
		{
			String randomChar[] = {"0","1","2","3","4","5","6","7","8","9",
					"A","B","C","D","E","F","G","H",
					"I","J","K","L","M","N","O","P",
					"Q","R","S","T","U","V","W","X",
					"Y","Z"};			
			Random ra = new Random();
			String re = "";
			for(int i = 0; i < len; i++)
			{
				re+=randomChar[ra.nextInt(36)];
			}
			return re;
		}
	    
}
