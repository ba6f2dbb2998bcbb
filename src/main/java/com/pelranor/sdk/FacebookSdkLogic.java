/*
 * Wraps Facebook login, friend queries, game requests and link or photo sharing as static calls,
 * and reports each outcome to native code through AndroidApi callbacks. initFacebookSdk must run
 * first, since it stores the activity that the dialogs are built from and initializes the SDK.
 * setFacebookRegCallback then creates the shared CallbackManager, registers the login callback,
 * and builds the share and game request dialogs, which register on that same manager. The host
 * activity must pass its results to onActivityResult so the manager can reach all three callbacks.
 * The static accessToken is set by a fresh login or a valid cached token, and the Graph friend
 * queries use it.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidShare;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookSdkLogic {

	private final static String TAG = "FacebookSdkLogic ";

	/**
	 * Set only by initFacebookSdk. Both dialogs are constructed from it, so the lazy dialog setup
	 * finds nothing to build with until init has run.
	 */
	private static Activity m_mainActivity = null;
	/**
	 * Null until a login succeeds or loginFacebook finds an unexpired cached token. The Graph
	 * requests below pass it exactly as it is.
	 */
	private static AccessToken accessToken = null;
	/**
	 * Created only in setFacebookRegCallback. The login callback and both dialog callbacks
	 * register on it.
	 */
	private static CallbackManager callbackManager = null;

	// 页面调用的 Dialog。
	private static ShareDialog shareDialog;
	/**
	 * Both dialogs are built once, lazily, and then stay non-null. They remain bound to whichever
	 * CallbackManager existed when they were built.
	 */
	private static GameRequestDialog gameRequestDialog;

	/**
	 * Read permissions requested on every interactive login.
	 */
	private final static String[] PERMISSION = new String[] { "public_profile", "user_friends", "user_gender" };

	/**
	 * SDK initialization runs only on the first call. Later calls just replace the stored
	 * activity.
	 */
	public static void initFacebookSdk(Activity _activity){
		m_mainActivity = _activity;

		if (!FacebookSdk.isInitialized()) { // 如果还没有被初始化
			FacebookSdk.sdkInitialize(m_mainActivity.getApplicationContext());
		}
	}


	// 注册登录结果回调
	public static void setFacebookRegCallback() {
		// 创建一个 CallbackManager，以用来处理传入的事件(Facebook 登录请求的回调在内部处理)
		callbackManager = CallbackManager.Factory.create();
		// Registers on the LoginManager singleton. Native gets status 1 with the user id and token
		// on success, and 0 with the same message in both string slots on cancel or error.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				// 获取新的 Access Token
				accessToken = loginResult.getAccessToken();
				// Asks the SDK to load the Profile for the new token. Nothing here waits for it.
				Profile.fetchProfileForCurrentAccessToken(); // 显式获取新的 Profile

				String userID = accessToken.getUserId();
				String tokenStr = accessToken.getToken();

				// 系统最终赋予的权限列表
				for (String permit : loginResult.getRecentlyGrantedPermissions()) {
				}

				// Runs with the user id on every successful login, before native is told.
				downloadFacebookPicture(userID);

				// 向 Native 反馈登录成功
				AndroidApi.nativeCallBackFBAuthReult(1, userID, tokenStr);
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "login onCancel!");

				String tipCancel = "Cancel the login";
				AndroidApi.nativeCallBackFBAuthReult(0, tipCancel, tipCancel);
				Log.d(TAG, "login end!");
			}

			@Override
			public void onError(FacebookException exception) {
				Log.d(TAG, "login onError! exception=" + exception.toString());
				// Logging out clears the SDK's current token, so the next loginFacebook skips the
				// cached-token path and shows the login UI again.
				if (exception instanceof FacebookAuthorizationException) {
					LoginManager.getInstance().logOut(); // 先登出
				}

				String tipFailErrorOther = "Login error, please try again.";
				AndroidApi.nativeCallBackFBAuthReult(0, tipFailErrorOther, tipFailErrorOther);
			}
		}); // 实现 FacebookCallback<LoginResult> 的 callback

		//分享结果的回调
        FacebookSdkLogic.initShareDialog(m_mainActivity);
        
        //邀请朋友
        FacebookSdkLogic.initGameRequestDialog(m_mainActivity);

	}

	/**
	 * Must be called from the host activity's onActivityResult. Before setFacebookRegCallback has
	 * run it does nothing, so no login, share or request result is delivered.
	 */
	public static void onActivityResult(int _request_code, int _result_code, Intent _data){
		if(callbackManager != null){
			callbackManager.onActivityResult(_request_code, _result_code, _data);
		}
	}
	
	/**
	 * Reports success at once when a usable token is cached; otherwise it starts the interactive
	 * login, whose result arrives later through the registered callback.
	 */
	public static void loginFacebook(){

		Log.d(TAG, "loginFacebook");
		/*
		 * 1、已登录且未过期，直接把 id, token 回传给 Native
		 */
		AccessToken token = AccessToken.getCurrentAccessToken();
		// An unexpired cached token is reported exactly like a fresh login: status 1, user id,
		// token string, and no UI.
		if (token != null && !token.isExpired()) {
			accessToken = token;
			String userID = token.getUserId();
			String tokenStr = token.getToken();

			downloadFacebookPicture(userID);

			AndroidApi.nativeCallBackFBAuthReult(1, userID, tokenStr);
			return;
		}

		/*
		 * 2、未登录或已过期：发起登录，结果由已注册的回调处理
		 */
		LoginManager instance = LoginManager.getInstance();
		
		// Sets the audience and the login behavior to their current values, so both stay as they
		// are.
		instance.setDefaultAudience(instance.getDefaultAudience());
		
		instance.setLoginBehavior(instance.getLoginBehavior());

		// Launches on AndroidApi.mainActivity rather than m_mainActivity. The outcome comes back
		// only through onActivityResult.
		instance.logInWithReadPermissions(AndroidApi.mainActivity, Arrays.asList(PERMISSION));

		Log.d(TAG, "loginFacebook end");

	}

	public static void logOutFacebook() {
		Log.d(TAG, "logOutFacebook");
		LoginManager.getInstance().logOut();
	}

	/**
	 * Reads the SDK's current token, not the static field, and does not check expiry. Returns
	 * false when there is no token; for a token holding only public_profile, asking for
	 * "user_friends" gives false.
	 */
	public static boolean hasFacebookPermission(String _permission) {
		boolean ret = false;

		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token != null) {
			Set<String> permitSets = token.getPermissions();

			if (permitSets.contains(_permission)) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * True only when a current token exists and has not expired.
	 */
	public static boolean isFacebookLogin() {

		boolean ret = false;
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token != null && !token.isExpired()) {
			ret = true;
		}
		return ret;
	}

	// 获取用户的好友列表
	public static void getGameFriends() {
		// Uses the token saved by the last login, fresh or from the cached token.
		GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, "/me/friends", new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				Log.d(TAG, "getGameFriends() onCompleted!");

				// The response JSON can be null, which the two null checks cover. Only the first
				// page of data is read, and the paging object is just logged.
				JSONObject rsp = response.getJSONObject();

				JSONArray friendsList = null;
				if (rsp != null)
					friendsList = rsp.optJSONArray("data"); // 好友列表
				if(friendsList != null){
					for (int i = 0; i < friendsList.length(); i++) {
						JSONObject item = friendsList.optJSONObject(i);
						String mUserId = item.optString("id");
						String mName = item.optString("name");
						// Follows the picture.data.url shape that the "fields" value below asks
						// for.
						String url = item.optJSONObject("picture").optJSONObject("data").optString("url");
					}
				}
				JSONObject pages = null;
				if (rsp != null)
					pages = rsp.optJSONObject("paging"); // 分页信息
				if (pages != null)
					Log.d(TAG, "getGameFriends() paging=" + pages.toString());
			}
		});

		// Asks for id, name and a picture 128 pixels wide for each friend.
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,picture.width(128)");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Works the same way as getGameFriends, but on the invitable_friends path.
	 */
	public static void getNoGameFriends() {
		GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, "/me/invitable_friends", new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				Log.d(TAG, "getNoGameFriends() onCompleted!");

				JSONObject rsp = response.getJSONObject();

				JSONArray friendsList = null;
				if (rsp != null)
					friendsList = rsp.optJSONArray("data"); // 好友列表
				if(friendsList != null){
					for (int i = 0; i < friendsList.length(); i++) {
						JSONObject item = friendsList.optJSONObject(i);
						String mUserId = item.optString("id");
						String mName = item.optString("name");
						String url = item.optJSONObject("picture").optJSONObject("data").optString("url");
					}
				}
				JSONObject pages = null;
				if (rsp != null)
					pages = rsp.optJSONObject("paging"); // 分页信息
				if (pages != null)Log.d(TAG, "getNoGameFriends() paging=" + pages.toString());
			}
		});

		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,picture.width(128)");
		request.setParameters(parameters);
		request.executeAsync();
	}
	
	// 游戏邀请
	public static void initGameRequestDialog(Activity _activity)
    {
        // Builds the dialog at most once, and only when there is an activity and the SDK is
        // initialized; otherwise gameRequestDialog stays null.
        if (_activity != null && gameRequestDialog == null && FacebookSdk.isInitialized())
        {
        	gameRequestDialog = new GameRequestDialog(m_mainActivity);
            //注册回调
			gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
				@Override
				public void onSuccess(GameRequestDialog.Result result) {
					String strRequestID = result.getRequestId();
					Log.d(TAG, "FacebookSdk RequestId:" + strRequestID);

					String mRecipientAll = "";
					List<String> myList = result.getRequestRecipients();
					for(int i = 0; i < myList.size(); i ++)
					{
						Log.d(TAG, "FacebookSdk Invite fb id:" + myList.get(i));
						// Joins recipient ids with a trailing comma: recipients "11" and "22" give
						// "11,22,".
						mRecipientAll += myList.get(i) + ",";
					}
					Log.d(TAG, "FacebookSdk FriendIDAll:" + mRecipientAll);
					
					// Success reports 1 with the recipient list, and cancel reports 0 with
					// AndroidShare.strStaticTransParam. Both use AndroidShare.iShareType as the
					// platform type.
					AndroidApi.nativeSendShareLogByPlatformType(AndroidShare.iShareType, 1, mRecipientAll);
				}

				@Override
				public void onCancel() {
					AndroidApi.nativeSendShareLogByPlatformType(AndroidShare.iShareType, 0, AndroidShare.strStaticTransParam);
				}

				@Override
				public void onError(FacebookException e) {

				}
			});
        }
    }

	/**
	 * Tries the lazy setup on every call and returns without showing anything if the dialog still
	 * could not be built.
	 */
	public static void gameRequest(String _title, String _msg){
        
		// 每次调用都尝试初始化邀请对话框
		initGameRequestDialog(m_mainActivity);
		
		Log.d(TAG, "gameRequest() title=" + _title + ",message=" + _msg);
		
        if(gameRequestDialog == null)
        {
            Log.d(TAG, "gameRequestDialog == null");
             return;
        }
		
		// The APP_NON_USERS filter offers only people who do not use the app yet.
		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage(_msg)
				.setTitle(_title)
				.setFilters(GameRequestContent.Filters.APP_NON_USERS)
				.build();
		gameRequestDialog.show(content);
	}

	// 初始化分享对话框
	public static void initShareDialog(Activity _activity)
    {
        // Same build-once guard as the game request dialog.
        if (_activity != null && shareDialog == null && FacebookSdk.isInitialized())
        {
        	shareDialog = new ShareDialog(m_mainActivity);

            //注册回调
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					Log.d(TAG, "share onSuccess!");
					// Share outcomes reach native as 1 for success, 0 for cancel and -1 for error,
					// each with AndroidShare.strStaticTransParam.
					AndroidApi.nativeSendShareLogByPlatformType(AndroidShare.iShareType, 1, AndroidShare.strStaticTransParam);
				}

				@Override
				public void onCancel() {
					Log.d(TAG, "share onCancel!");
					AndroidApi.nativeSendShareLogByPlatformType(AndroidShare.iShareType, 0, AndroidShare.strStaticTransParam);
				}

				@Override
				public void onError(FacebookException e) {
					Log.d(TAG, "share onError! error=" + e.toString());
					AndroidApi.nativeSendShareLogByPlatformType(AndroidShare.iShareType, -1, AndroidShare.strStaticTransParam);
				}
			});
        }
    }

	/**
	 * 分享链接，只使用 _contentUrl。
	 * 
	 * @param _title
	 * @param _content
	 * @param _contentUrl
	 * @param _imageUrl
	 */
	public static void shareDialog(String _title, String _content, String _contentUrl, String _imageUrl) {
	    initShareDialog(m_mainActivity);
	    
		Log.d(TAG, "shareDialog() title = " + _title + "content=" + _content + "contentUrl=" + _contentUrl + "imageUrl=" + _imageUrl);

		if(shareDialog == null)
		{
			Log.d(TAG, "shareDialog == null");
		    return;
		}
		
		//不管在哪都可以使用canShow方法来判断是否可以创建ShareDialog
		boolean bCanShow = ShareDialog.canShow(ShareLinkContent.class);
		if(bCanShow == false)
		{
			Log.d(TAG, "shareDialog() canShow = false");
		    return;
		}
		
		Log.d(TAG, "shareDialog() 2222222");
		
		// _imageUrl must be non-null because its length is read. Either branch shares only
		// _contentUrl.
		if(_imageUrl.length() > 4)
		{
			ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(_contentUrl))
				.build();
			shareDialog.show(content);
		}
		else
		{
			ShareLinkContent content = new ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(_contentUrl))
            .build();
	        shareDialog.show(content);
		}
	}
	
	/**
	 * _img is a filesystem path. It is read through a file Uri and decoded into an in-memory
	 * Bitmap before the dialog is shown.
	 */
	public static void sharePhoto(String _img) {
		initShareDialog(m_mainActivity);
	    
		Log.d(TAG, "sharePhoto()");

		if(shareDialog == null)
		{
			Log.d(TAG, "shareDialog == null");
		    return;
		}
		
		boolean bCanShow = ShareDialog.canShow(SharePhotoContent.class);
		
		if (!bCanShow) {
			Log.d(TAG, "sharePhoto() Unable to share, please install facebook.");
			return;
		}

		Log.d(TAG, "sharePhoto() imgPath=" + _img);
		
		try{
			File img = new File(_img);
			
			InputStream is = AndroidApi.mainActivity.getContentResolver().openInputStream(Uri.fromFile(img));
			// BitmapFactory.decodeStream returns null when the data cannot be decoded as an image.
			Bitmap bitmap  = BitmapFactory.decodeStream(is);
			is.close();

			SharePhoto photo = new SharePhoto.Builder()
			.setBitmap(bitmap)
			.build();

			SharePhotoContent photoContent = new SharePhotoContent.Builder()
			.addPhoto(photo).build();
			
			shareDialog.show(photoContent);
			
		}catch(Exception e){
			// Any failure, such as a missing file, is logged and no dialog is shown.
			Log.d(TAG, "sharePhoto() Exception=" + e.toString());
			e.printStackTrace();
		}	
	}


	/**
	 * Called with the user id on each successful login.
	 */
	public static void downloadFacebookPicture(String userID) {
	}
}
