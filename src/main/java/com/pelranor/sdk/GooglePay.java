/*
 * Runs one Google Play purchase at a time through BillingHelper and keeps the last successful
 * purchase in purchase.cf under AndroidApi.GetSDResPath(). initSdk must run first, because
 * purchase reads the listener from the singleton self. startSdkPay first re-sends any stored
 * purchase, then drops a repeat of the current orderId, and otherwise records the order and starts
 * a new BillingHelper. The listener saves the purchase, reports it through
 * AndroidThirdApi.CallBackGooglePayResult and clears the order fields; failures report
 * SDK_VAC_FAIL. While the file holds all three fields, every startSdkPay re-sends it instead of
 * buying, until deletePayOrder removes it.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.vending.billing.BillingHelper;
import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidThirdApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class GooglePay {

	private final static String TAG = "GooglePay ";
	
	static Context context;
	/**
	 * Holds mBillingListener and SavePaySuccOrder, which are instance members; purchase
	 * dereferences it.
	 */
	static public GooglePay self = null;
	static Activity mainActivity = null;
	/**
	 * Replaced on every purchase. onDestroy only destroys the latest one.
	 */
	static BillingHelper billingHelper = null;
	
	/**
	 * The order in progress. Every listener outcome and onDestroy reset it to empty, and
	 * startSdkPay uses it to detect repeats.
	 */
	public static String orderId = "";
	public static String productId = "";
	
	public static void initSdk(Activity _context) {
		
		if(self == null){
			self = new GooglePay();
		}
		context = _context.getApplicationContext();
		mainActivity = _context;
		Log.d(TAG, "GooglePay initSdk." );
	}
	
	public static void onDestroy(){
		if(billingHelper != null){
			billingHelper.destroy();	
		}
		onResetOrder();
	}

	private static void onResetOrder(){
		orderId = "";
		productId = "";
	}
	
	/**
	 * Example: startSdkPay("A", p) sets orderId to "A"; a second "A" before the listener responds
	 * is ignored; after any response the field is "" again, so "A" can start again.
	 */
	public static void startSdkPay(String strorderId, String itemId)
	{	
		// A return value of 1 means a stored purchase was just re-sent to native, and no new
		// purchase starts.
		int ret = getUnFinishedOrderStatus();
		
		if(ret > 0)
		{
			//补单请求已经发送
			return;
		}
		
		
		if(strorderId.equals(GooglePay.orderId))
		{
			//重复下单
			return;
		}else
		{
			orderId = strorderId;
			productId = itemId;
			GooglePay.purchase();
		}
	}
	
	/**
	 * 开始购买。
	 */
	public static void purchase() {
		Log.d(TAG, "开始支付");
		// A fresh helper is built for each purchase. Setup takes productId and orderId, so both
		// are assigned before this runs.
		billingHelper = new BillingHelper(mainActivity);
		billingHelper.enableDebugLogging(false);
		Log.d(TAG, "Starting setup.");
		billingHelper.startSetup(productId,orderId,self.mBillingListener);
	}


	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}	
	/**
	 * Removing purchase.cf ends the re-send behavior in startSdkPay.
	 */
	public static void deletePayOrder()
	{
		try {
			File file = new File(AndroidApi.GetSDResPath()+"purchase.cf");
			if(file.exists() == true)
			{
				file.delete();
				Log.d(TAG, "deletePayOrder");
			}
			
		} catch (Exception e) {
			Log.d(TAG, "deletePayOrder Error " + e.getMessage());
		}			
	}
	/**
	 * Returns 1 only when the file parses as JSON and orderId, originalJson and signature are all
	 * non-empty; that record is reported again first. A missing file, bad JSON or read error all
	 * give 0.
	 */
	public static int getUnFinishedOrderStatus()
	{
		try {
			//读取本地保存的未完成订单
			File file = new File(AndroidApi.GetSDResPath()+"purchase.cf");
			if(file.exists() == true)
			{
				FileInputStream fis=new FileInputStream(file);
				byte[] buffer=new byte[fis.available()];
				fis.read(buffer);
				fis.close();
				String result=new String(buffer,"UTF-8");		
				Log.d(TAG, "getUnFinishedOrderStatus Success " + result);
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject.has("orderId") && jsonObject.has("originalJson") && jsonObject.has("signature"))
				{
					if(jsonObject.optString("orderId").length() > 0 &&
							jsonObject.optString("originalJson").length() > 0&& 
							jsonObject.optString("signature").length() > 0)
					{
						AndroidThirdApi.CallBackGooglePayResult(jsonObject.optString("orderId"),jsonObject.optString("originalJson"),jsonObject.optString("signature"));
						return 1;
					}
				}
			}
			
		} catch (Exception e) {
			Log.d(TAG, "getUnFinishedOrderStatus Error " + e.getMessage());
		}	
		return 0;
	}
	/**
	 * Refuses to write when purchase.cf already exists, so an earlier unreported purchase is kept
	 * and a later one is only reported, not saved.
	 */
	void SavePaySuccOrder(String orderId,String receipt,String signature)
	{
		
		try {
			//把数据写入文件
			File file = new File(AndroidApi.GetSDResPath()+"purchase.cf");
			if(file.exists() == true)
			{
				Log.d(TAG, "SavePaySuccOrder Error purchase.cf is not null");
				return;
			}
			file.createNewFile();
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("orderId", orderId);
			jsonObject.put("originalJson", receipt);
			jsonObject.put("signature", signature);
			
			// Opened in overwrite mode.
			FileOutputStream fos = new FileOutputStream(file, false);// 文件覆盖,第二个参数为true的话表示追加!
			String str = jsonObject.toString();
			fos.write(str.getBytes("UTF-8"));
			fos.close();
			Log.d(TAG, "GetSDResPath=" + AndroidApi.GetSDResPath());
			Log.d(TAG, "SavePaySuccOrder Success "+orderId+"|"+receipt+"|"+signature);
		} catch (Exception e) {
			Log.d(TAG, "SavePaySuccOrder Error " + e.getMessage());
		}		
		
	}
	BillingHelper.OnBillingListener mBillingListener=new BillingHelper.OnBillingListener() {
		@Override
		public void onBillingResponse(BillingResult billingResult, Purchase purchase) {
			Log.d(TAG, "Billing Response.");
			// A null result is reported as a failure tagged "1", and the order is cleared.
			if(billingResult==null){
				AndroidThirdApi.CallBackVacResult(AndroidThirdApi.SDK_VAC_FAIL,orderId, "Payment failed GooglePay 1:", 0);
				onResetOrder();
				return;
			}
			int responseCode = billingResult.getResponseCode();
			String debugMessage = billingResult.getDebugMessage();
			Log.d(TAG, "onBillingResponse: " + responseCode + " " + debugMessage);
			if (responseCode == BillingClient.BillingResponseCode.OK) {
				if (purchase == null) {
					AndroidThirdApi.CallBackVacResult(AndroidThirdApi.SDK_VAC_FAIL, orderId,"Payment failed GooglePay 2:", 0);
					onResetOrder();
					return;
				}

				if (!purchase.getAccountIdentifiers().getObfuscatedAccountId().equals(orderId)) {
					Log.d(TAG, "orderId:" + orderId + ",developerPayload:" + purchase.getAccountIdentifiers().getObfuscatedAccountId());
				}

				// Saved before reporting, so the purchase is already on disk when native hears of
				// it.
				SavePaySuccOrder(purchase.getAccountIdentifiers().getObfuscatedAccountId(),purchase.getOriginalJson(),purchase.getSignature());

				AndroidThirdApi.CallBackGooglePayResult(purchase.getAccountIdentifiers().getObfuscatedAccountId(),purchase.getOriginalJson(),purchase.getSignature());

				onResetOrder();
			} else {
				// Any response code other than OK is sent to native with the billing debug
				// message.
				AndroidThirdApi.CallBackVacResult(AndroidThirdApi.SDK_VAC_FAIL, orderId,debugMessage, 0);
				onResetOrder();
			}


		}
	};

}
