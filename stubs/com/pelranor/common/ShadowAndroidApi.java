/*
 * Turns each native entry point into a recorder, so no game code runs: a call only adds its text
 * to the static list, which lasts for the process and is never cleared in this class.
 */
package com.pelranor.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side (libgame.so, not in this repository): a Robolectric shadow
 * of AndroidApi that takes each native* call the Java bridge makes into the game, records it as
 * "name(arg1, arg2, ...)" in {@link #calls} for the tests and the start command, and prints it.
 * It is registered in src/test/resources/robolectric.properties.
 */
@Implements(AndroidApi.class)
public class ShadowAndroidApi {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            // String.valueOf writes a null argument as "null", so nativeSendUserData given null is
            // recorded as nativeSendUserData(null).
            sb.append(i == 0 ? "" : ", ").append(String.valueOf(args[i]));
        }
        String call = sb.append(')').toString();
        calls.add(call);
        System.out.println("game <- " + call);
    }

    @Implementation
    protected static void nativeCallBackWebViewReturnParam(String param) {
        record("nativeCallBackWebViewReturnParam", param);
    }

    @Implementation
    protected static void nativeWebViewClose() {
        record("nativeWebViewClose");
    }

    @Implementation
    protected static void nativeUnityBackCocosData(String strUnityData) {
        record("nativeUnityBackCocosData", strUnityData);
    }

    @Implementation
    protected static void nativeSendUserData(String strUserData) {
        record("nativeSendUserData", strUserData);
    }

    @Implementation
    protected static void nativeSendShareLogByPlatformType(int ShareID, int nResult, String strReturnString) {
        record("nativeSendShareLogByPlatformType", ShareID, nResult, strReturnString);
    }

    @Implementation
    protected static void nativeCallBackFBAuthReult(int iResult, String strOpenID, String strToken) {
        record("nativeCallBackFBAuthReult", iResult, strOpenID, strToken);
    }

    @Implementation
    protected static void nativeCallBackIntentMsg(String strAction, String strMessage, String szUserData) {
        record("nativeCallBackIntentMsg", strAction, strMessage, szUserData);
    }

    @Implementation
    protected static void nativeCallBackGoogleAuthResult(int iResult, String strOpenID, String strToken) {
        record("nativeCallBackGoogleAuthResult", iResult, strOpenID, strToken);
    }

    @Implementation
    protected static void nativeCallBackVacResult(int iResult, String strOpenID, String strToken, int iVacType) {
        record("nativeCallBackVacResult", iResult, strOpenID, strToken, iVacType);
    }

    @Implementation
    protected static void nativeCallBackGoogleVacData(String strDeviveID, String strSearch, String strDxParams) {
        record("nativeCallBackGoogleVacData", strDeviveID, strSearch, strDxParams);
    }

    @Implementation
    protected static void nativeSendSetUserNameAndPwdReq(String strUserName, String strPwd) {
        record("nativeSendSetUserNameAndPwdReq", strUserName, strPwd);
    }

    @Implementation
    protected static void nativeCallBackImageTake(int iType) {
        record("nativeCallBackImageTake", iType);
    }
}
