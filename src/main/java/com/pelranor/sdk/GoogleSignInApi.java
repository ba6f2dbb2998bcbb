/*
 * Signs the user in with Google and passes the account id and ID token to native through
 * nativeCallBackGoogleAuthResult. initSdk must run first, because it builds the client that every
 * other method uses. GoogleSignIn tries a silent sign-in when an account is cached and falls back
 * to the interactive intent. The host activity must forward that intent's result to
 * handleSignInResult.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ixlanor.domino.R;
import com.pelranor.common.AndroidApi;

public class GoogleSignInApi {

	static Activity m_mainActivity = null;
	static Context m_context = null;
	private final static String TAG = "GoogleSignInApi ";


	/**
	 * Set by initSdk. The other methods dereference it directly.
	 */
	private static GoogleSignInClient mGoogleSignInClient;

	public static void initSdk(Activity _context){
		m_mainActivity = _context;
		m_context = _context.getApplicationContext();

		// Asking for an ID token with the web client id from resources is what makes getIdToken
		// return a token for that client.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestId()// 在签名中包含用户的当前 ID
				.requestIdToken(m_mainActivity.getString(R.string.google_web_client_id)) // 在签名中包含当前用户已登录的客户端的当前 id 令牌
				.build();

		mGoogleSignInClient = GoogleSignIn.getClient(m_mainActivity, gso);

	}

	public static void GoogleSignIn() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(m_mainActivity);

		// With no cached account, the full sign-in UI is launched, and its result goes to
		// handleSignInResult.
		if (account == null){

			Intent signInIntent = mGoogleSignInClient.getSignInIntent();

			m_mainActivity.startActivityForResult(signInIntent,AndroidApi.ON_ACT_RT_GOOGLE_SIGN_IN);

		}else {

			// A cached account's ID token expires after about an hour: a silent sign-in gets a
			// fresh one without the sign-in UI, which shows only when that fails.
			mGoogleSignInClient.silentSignIn().addOnCompleteListener(m_mainActivity,
					new OnCompleteListener<GoogleSignInAccount>() {
						@Override
						public void onComplete(Task<GoogleSignInAccount> task) {
							try {
								GoogleSignInAccount fresh = task.getResult(ApiException.class);
								// Status 0, the same as a successful interactive sign-in.
								AndroidApi.nativeCallBackGoogleAuthResult(0, fresh.getId(), fresh.getIdToken());
							} catch (ApiException e) {
								// A failed silent sign-in falls back to the interactive intent,
								// using the same request code.
								m_mainActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(),AndroidApi.ON_ACT_RT_GOOGLE_SIGN_IN);
							}
						}
					});
		}
	}

	/**
	 * Completion is only logged; native gets no status for sign-out.
	 */
	public static void GoogleSignOut() {
		mGoogleSignInClient.signOut().addOnCompleteListener(m_mainActivity,
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						Log.e(TAG, "GoogleSignOut");
					}
				});

	}

	/**
	 * Status codes: 0 means success, -2 means the sign-in task failed, and -1 means some other
	 * request code.
	 */
	public static void handleSignInResult(int requestCode, int resultCode, Intent data) {
		// Example: when the user backs out of the sign-in screen, getResult throws ApiException
		// and native gets -2 with empty strings. A result with any other request code still sends
		// -1.
		if (requestCode == AndroidApi.ON_ACT_RT_GOOGLE_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				GoogleSignInAccount account = task.getResult(ApiException.class);
				AndroidApi.nativeCallBackGoogleAuthResult(0, account.getId(), account.getIdToken());
			} catch (ApiException e) {
				Log.e(TAG, "onActivityResult: " + requestCode + " " + resultCode +e);
				AndroidApi.nativeCallBackGoogleAuthResult(-2, "", "");
			}
		}else {
			Log.e(TAG, "onActivityResult requestCode only one: "+ data);
			AndroidApi.nativeCallBackGoogleAuthResult(-1, "", "");
		}
	}

	private static void ShowAccount(GoogleSignInAccount account){
		Log.e(TAG, "signInResult:success name:" + account.getDisplayName());
		Log.e(TAG, "signInResult:success id:" + account.getId());
		// 只记录令牌是否存在，不输出令牌内容
		Log.e(TAG, "signInResult:success token:" + (account.getIdToken() != null ? "<present>" : "null"));
	}


}
