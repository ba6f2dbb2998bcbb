/*
 * Wraps the AppsFlyer SDK for a game. Ini stores the activity, loads a JSON record of
 * already-recorded events from a file, registers a listener that only logs attribution results,
 * and starts the SDK. Every tracking method reads m_MainContext, so Ini must run first; otherwise
 * the resulting exception is caught and only logged. trackEvent routes an event name and up to
 * four string arguments to one typed method, which builds a parameter map and sends it with
 * logEvent. checkAppsFlyerTrackEvent and SaveAppsFlyerTrackEvent query and persist that event
 * record.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.pelranor.common.AndroidApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerApi {
	/**
	 * Index n gives the uppercase hex digit for nibble value n, used by GetHexString.
	 */
	private static final String HEX_TABLES = "0123456789ABCDEF";
	/**
	 * Not final: each successful pass through Ini appends the SDK version, so later log lines
	 * carry it.
	 */
	private static String LOG_TAG = "AppsFlyerApi ";
	/**
	 * Set by Ini; every tracking call takes the application context from it.
	 */
	public static Activity m_MainContext = null;
	/**
	 * In-memory copy of the record file; null until the file is read or a value is saved.
	 */
	private static JSONObject m_jsonAFTrackEvent = null;

	private static final String AF_DEV_KEY = "YOUR_AF_DEV_KEY";
	/**
	 * Event names and parameter keys sent to the SDK; trackEvent matches szEvent against the seven
	 * event names.
	 */
	public static final String LOGIN_GAME = "login_game";
	public static final String CLICK_GAME = "click_game";
	public static final String REGISTER_ACCOUNT = "register_account";
	public static final String EFFECTIVE_ACCOUNT = "effective_account";
	public static final String PLAY_GAME = "play_game";
	public static final String GAME_RECHARGE = "game_recharge";
	public static final String COMM_EVENT = "comm_event";
	public static final String USER_ID = "user_id";
	public static final String RECHARGE_ID = "recharge_id";
	public static final String AMOUNT = "amount";
	public static final String CURRENCY = "currency";
	public static final String MAC = "mac";

	public static void Ini(Activity activity) {
		try {
			m_MainContext = activity;
			// The stored record is loaded before the SDK starts, so checkAppsFlyerTrackEvent works
			// as soon as Ini returns.
			getAppsFlyerTrackEvent();
			AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
				@Override
				public void onConversionDataSuccess(Map<String, Object> conversionData) {
					for (String attrName : conversionData.keySet())
						Log.d(LOG_TAG, "onConversionDataSuccess: " + attrName + " = " + conversionData.get(attrName));
				}

				@Override
				public void onConversionDataFail(String errorMessage) {
					Log.d(LOG_TAG, "error onConversionDataFail: " + errorMessage);
				}

				@Override
				public void onAppOpenAttribution(Map<String, String> attributionData) {
					for (String attrName : attributionData.keySet())
						Log.d(LOG_TAG, "onAppOpenAttribution: " + attrName + " = " + attributionData.get(attrName));
				}

				@Override
				public void onAttributionFailure(String errorMessage) {
					Log.d(LOG_TAG, "error onAttributionFailure: " + errorMessage);
				}
			};

			AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, m_MainContext.getApplicationContext());
			LOG_TAG = LOG_TAG + AppsFlyerLib.getInstance().getSdkVersion();
			// When the SDK properties hold no non-empty "AppUserId", the MAC address from
			// AndroidApi is set as customer user id; an existing value is left untouched.
			String uid = AppsFlyerProperties.getInstance().getString("AppUserId");
			if(uid == null || "".equals(uid))
				AppsFlyerLib.getInstance().setCustomerUserId(AndroidApi.GetMacAddr());

			// Started only after init and the optional customer id, using the Application object.
			AppsFlyerLib.getInstance().start(m_MainContext.getApplication());

		} catch (Exception ex) {
			// Any failure in the sequence is only logged, so the SDK may be left uninitialised.
			Log.d(LOG_TAG, "Ini Exception: " + ex.getMessage());
		}
	}

	/**
	 * Returns "" when Ini has not run (m_MainContext is null) or the SDK throws.
	 */
	public static String getUID() {
		try {
			return AppsFlyerLib.getInstance().getAppsFlyerUID(m_MainContext.getApplicationContext());
		} catch (Exception ex) {
			return "";
		}
	}

	public static String getSdkVersion() {
		try {
			return AppsFlyerLib.getInstance().getSdkVersion();
		} catch (Exception ex) {
			return "";
		}
	}

	// 参数含义随事件类型而定
	public static void trackEvent(String szEvent, String Arg1, String Arg2, String Arg3,String Arg4) {
		try {
			// Argument use per event: CLICK_GAME takes Arg1 as MAC; REGISTER, LOGIN, PLAY and
			// EFFECTIVE take Arg1 user id and Arg2 MAC; GAME_RECHARGE takes user id, recharge id,
			// price, MAC; COMM_EVENT takes event name, user id, MAC. Unused arguments are ignored
			// and unknown names are only logged.
			if (CLICK_GAME.equals(szEvent))
				trackClickGame(Arg1);
			else if (REGISTER_ACCOUNT.equals(szEvent))
				trackRegisterAccount(Arg1,Arg2);
			else if (LOGIN_GAME.equals(szEvent))
				trackLoginGame(Arg1,Arg2);
			else if (PLAY_GAME.equals(szEvent))
				trackPlayGame(Arg1,Arg2);
			else if (EFFECTIVE_ACCOUNT.equals(szEvent))
				trackEffectiveAccount(Arg1,Arg2);
			else if (GAME_RECHARGE.equals(szEvent))
				trackGameRecharge(Arg1,Arg2,Arg3,Arg4);
			else if (COMM_EVENT.equals(szEvent))
				trackCommEvent(Arg1,Arg2,Arg3);
			else
				Log.d(LOG_TAG, "Unknown event: " + szEvent);
		} catch (Exception ex) {
			Log.d(LOG_TAG, "trackEvent Exception: " + ex.getMessage());
		}
	}

	/**
	 * Sends only the MAC under the MAC key, without a user id.
	 */
	public static void trackClickGame(String MacAddr) {
		try {
			Log.d(LOG_TAG, "trackClickGame mac: " + MacAddr);
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(MAC, MacAddr);
			AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(),CLICK_GAME,eventValue);

		} catch (Exception ex) {
			Log.d(LOG_TAG, "trackClickGame Exception: " + ex.getMessage());
		}
	}

	/**
	 * Same shape as the login, play and effective-account methods: user id and MAC under USER_ID
	 * and MAC, differing only in event name.
	 */
	public static void trackRegisterAccount(String UserId,String MacAddr) {
		try {
			Log.d(LOG_TAG, "trackRegisterAccount userId: " + UserId);
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(USER_ID, UserId);
			eventValue.put(MAC, MacAddr);
			AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(),REGISTER_ACCOUNT,eventValue);

		} catch (Exception ex) {
			Log.d(LOG_TAG, "trackRegisterAccount Exception: " + ex.getMessage());
		}
	}

	public static void trackLoginGame(String UserId,String MacAddr) {
		try {
			Log.d(LOG_TAG, "trackLoginGame userId: " + UserId);
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(USER_ID, UserId);
			eventValue.put(MAC, MacAddr);
			AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(),LOGIN_GAME,eventValue);

		} catch (Exception ex) {
			Log.d(LOG_TAG, "trackLoginGame Exception: " + ex.getMessage());
		}
	}

	public static void trackPlayGame(String UserId,String MacAddr) {
		try {
			Log.d(LOG_TAG, "trackPlayGame userId: " + UserId);
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(USER_ID, UserId);
			eventValue.put(MAC, MacAddr);
			AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(),PLAY_GAME,eventValue);

		} catch (Exception ex) {
			Log.d(LOG_TAG, "trackPlayGame Exception: " + ex.getMessage());
		}
	}

	public static void trackEffectiveAccount(String UserId,String MacAddr) {
		try {
			Log.d(LOG_TAG, "trackEffectiveAccount userId: " + UserId);
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(USER_ID, UserId);
			eventValue.put(MAC, MacAddr);
			AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(),EFFECTIVE_ACCOUNT,eventValue);

		} catch (Exception ex) {
			Log.d(LOG_TAG, "trackEffectiveAccount Exception: " + ex.getMessage());
		}
	}

	/**
	 * Price must parse as a float; a null or non-numeric price throws at the hex or Float.valueOf
	 * step, the exception is logged and no event is sent.
	 */
	public static void trackGameRecharge(String UserId, String RechargeId,String Price,String MacAddr) {
		try {
			Log.d(LOG_TAG, "trackGameRecharge userId: " + UserId +" rechargeId: " + RechargeId+" Price: "+Price);
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(USER_ID, UserId);
			eventValue.put(RECHARGE_ID, RechargeId);
			// AMOUNT carries the price text as hex of its default-charset bytes, e.g. "9.99" gives
			// "392E3939".
			eventValue.put(AMOUNT, GetHexString(Price.getBytes()));
			eventValue.put(AFInAppEventParameterName.REVENUE, Float.valueOf(Price));
			// Currency is always USD, whatever the caller's price unit.
			eventValue.put(CURRENCY, "USD");
			eventValue.put(MAC, MacAddr);
			AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(),GAME_RECHARGE,eventValue);

		} catch (Exception ex) {
			Log.d(LOG_TAG, "trackGameRecharge Exception: " + ex.getMessage());
		}
	}

	/**
	 * The event name comes from the caller unchecked, so any name, including one of the fixed
	 * constants, is sent as is.
	 */
	public static void trackCommEvent(String EventName,String UserId, String MacAddr){
		try {
			Log.d(LOG_TAG, "trackCommEvent userId: " + UserId);
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put(USER_ID, UserId);
			eventValue.put(MAC, MacAddr);
			AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(),EventName,eventValue);

		} catch (Exception ex) {
			Log.d(LOG_TAG, "trackCommEvent Exception: " + ex.getMessage());
		}
	}

	/**
	 * True only when the record exists, holds TrackKey, and its value as a string equals
	 * TrackValue; a null TrackValue or missing key gives false.
	 */
	public static boolean checkAppsFlyerTrackEvent(String TrackKey,String TrackValue){
		try {
			if(m_jsonAFTrackEvent != null && m_jsonAFTrackEvent.has(TrackKey)){
				String value = m_jsonAFTrackEvent.optString(TrackKey);
				if(value.equals(TrackValue)){
					return true;
				}
			}
		} catch (Exception ex) {
			Log.d(LOG_TAG, "checkAppsFlyerTrackEvent Exception: " + ex.getMessage());
		}
		return false;
	}

	// 从AppsFlyer.cf读取已记录的事件(JSON)
	public static void getAppsFlyerTrackEvent() {
		try {
			File cAfFile = new File(AndroidApi.GetSDResPath() + "AppsFlyer.cf");
			// A missing file leaves m_jsonAFTrackEvent unchanged, null at startup; a parse failure
			// is logged and also leaves it unchanged.
			if (cAfFile.exists()) {
				FileInputStream imFile = new FileInputStream(cAfFile);
				byte[] buffer = new byte[imFile.available()];
				imFile.read(buffer);
				imFile.close();
				String jsonString = new String(buffer, "UTF-8");
				Log.d(LOG_TAG, "getAppsFlyerTrackEvent Success " + jsonString);
				// Replaces the whole in-memory record with the file contents.
				m_jsonAFTrackEvent = new JSONObject(jsonString);
			}
		} catch (Exception ex) {
			Log.d(LOG_TAG, "getAppsFlyerTrackEvent Exception: " + ex.getMessage());
		}
	}

	/**
	 * Adds or overwrites one key in the in-memory record, creating it if none was loaded, then
	 * rewrites the file with every key, so saving two different keys in turn leaves both in the
	 * file.
	 */
	public static void SaveAppsFlyerTrackEvent(String TrackKey,String TrackValue) {
		try {
			File cAfFile = new File(AndroidApi.GetSDResPath() + "AppsFlyer.cf");
			if(cAfFile.exists()) {
				// Deleting and recreating the file means the write starts from an empty file.
				cAfFile.delete();
			}
			cAfFile.createNewFile();
			if (m_jsonAFTrackEvent == null) {
				m_jsonAFTrackEvent = new JSONObject();
			}
			m_jsonAFTrackEvent.put(TrackKey,TrackValue);
			FileOutputStream oWrite = new FileOutputStream(cAfFile, false);
			oWrite.write(m_jsonAFTrackEvent.toString().getBytes("UTF-8"));
			oWrite.close();
			Log.d(LOG_TAG, "SaveAppsFlyerTrackEvent Success " + m_jsonAFTrackEvent.toString());
		} catch (Exception ex) {
			Log.d(LOG_TAG, "SaveAppsFlyerTrackEvent Exception: " + ex.getMessage());
		}
	}

	/**
	 * Emits two uppercase hex digits per byte, high nibble first; an empty array gives "".
	 */
	public static String GetHexString(byte[] DataBuf) {
		StringBuilder builder = new StringBuilder(DataBuf.length * 2);
		for (byte cByte : DataBuf) {
			// Masking with 0xF0 before the shift keeps negative bytes in 0..15: byte 0xAE (-82)
			// gives 10 → 'A', and 0xAE & 0xF gives 14 → 'E'.
			builder.append(HEX_TABLES.charAt((cByte & 0xF0) >> 4));
			builder.append(HEX_TABLES.charAt(cByte & 0xF));
		}
		Log.d(LOG_TAG, "GetHexString hex: " + builder.toString());
		return builder.toString();
	}
}
