package com.pelranor.common;

import android.app.Activity;
import android.content.Intent;

import com.pelranor.sdk.FacebookSdkLogic;

/**
 * Shares from the game through Facebook. The share type and the pass-through parameter of the
 * last share are kept in statics: FacebookSdkLogic's share and game-request callbacks send them
 * back to the game with the result (nativeSendShareLogByPlatformType).
 */
public class AndroidShare {
    public static String strAppID = "";
    public static int iShareType = 0;
    public static String strStaticTransParam = "";

    public static void IniAndroidShare(Activity activity) {
        // The Facebook app id, when the app ships one as the string resource facebook_app_id
        int id = activity.getResources().getIdentifier("facebook_app_id", "string", activity.getPackageName());
        strAppID = id != 0 ? activity.getString(id) : "";
    }

    /**
     * Nothing to do: Facebook's share results already reach its callback manager through
     * AndroidThirdApi.onActivityResult, and handing them over a second time here would report
     * each share to the game twice.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("AndroidShare onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    /**
     * The arguments in the order the game and MyWebView.CallbackByJSForWXEnjoy pass them; the app
     * id, scene and extra are passed along by the callers but Facebook's dialogs need none of them.
     * What is shared follows from what is given:
     * - an image file path: that photo (FacebookSdkLogic.sharePhoto);
     * - else a URL: a link (FacebookSdkLogic.shareDialog);
     * - else, neither: an invitation to the game, with the title and content as its text
     *   (FacebookSdkLogic.gameRequest).
     * A share type that is not a number is kept as 0.
     */
    public static void GameShare(String strShareType, String strTitle, String strTransParam, String strContent,
                                 String strUrl, String strAppID, String strImagePath, String strImageUrl,
                                 String strScene, String strExt) {
        System.out.println("GameShare strShareType=" + strShareType + ",strTitle=" + strTitle + ",strTransParam=" + strTransParam
                + ",strContent=" + strContent + ",strUrl=" + strUrl + ",strImagePath=" + strImagePath + ",strImageUrl=" + strImageUrl);
        try {
            iShareType = Integer.parseInt(strShareType.trim());
        } catch (Exception e) {
            iShareType = 0;
        }
        strStaticTransParam = strTransParam == null ? "" : strTransParam;

        if (strImagePath != null && strImagePath.length() > 0) {
            FacebookSdkLogic.sharePhoto(strImagePath);
        } else if (strUrl != null && strUrl.length() > 0) {
            FacebookSdkLogic.shareDialog(strTitle, strContent, strUrl, strImageUrl == null ? "" : strImageUrl);
        } else {
            FacebookSdkLogic.gameRequest(strTitle, strContent);
        }
    }
}
