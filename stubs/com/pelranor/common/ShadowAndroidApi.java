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
    protected static void nativeCallbackRegisterAgoraRt(int iResult, int iUid, String strChannelName) {
        record("nativeCallbackRegisterAgoraRt", iResult, iUid, strChannelName);
    }

    @Implementation
    protected static void nativeCallBackJoinAgoraRoomRt(int iResult, int iReqID, int iUid, String strChannelName, int iElapsed) {
        record("nativeCallBackJoinAgoraRoomRt", iResult, iReqID, iUid, strChannelName, iElapsed);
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
    protected static void nativeCallBackThirdAuthReult(int iResult, int iSDKType, String strUserData) {
        record("nativeCallBackThirdAuthReult", iResult, iSDKType, strUserData);
    }

    @Implementation
    protected static void nativeCallBackQQAuthReult(int iResult, String strOpenID, String strToken, String strHeaderData) {
        record("nativeCallBackQQAuthReult", iResult, strOpenID, strToken, strHeaderData);
    }

    @Implementation
    protected static void nativeCallBackFBAuthReult(int iResult, String strOpenID, String strToken) {
        record("nativeCallBackFBAuthReult", iResult, strOpenID, strToken);
    }

    @Implementation
    protected static void nativeCallBackHttpsRes(int iHandle, int iCode, String str) {
        record("nativeCallBackHttpsRes", iHandle, iCode, str);
    }

    @Implementation
    protected static void nativeCallbackMambaAD(int iCommand, String szParam, String szUserData) {
        record("nativeCallbackMambaAD", iCommand, szParam, szUserData);
    }

    @Implementation
    protected static void nativeCallbackResetAgoraToken(int iResult) {
        record("nativeCallbackResetAgoraToken", iResult);
    }

    @Implementation
    protected static void nativeCallBackIntentMsg(String strAction, String strMessage, String szUserData) {
        record("nativeCallBackIntentMsg", strAction, strMessage, szUserData);
    }

    @Implementation
    protected static void nativeCallBackWXAuthReult(int iResult, String strReturnString) {
        record("nativeCallBackWXAuthReult", iResult, strReturnString);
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
    protected static void nativeCallBackInstallPackage(String packageName, int res, int iVer) {
        record("nativeCallBackInstallPackage", packageName, res, iVer);
    }

    @Implementation
    protected static void nativeSendSetUserNameAndPwdReq(String strUserName, String strPwd) {
        record("nativeSendSetUserNameAndPwdReq", strUserName, strPwd);
    }

    @Implementation
    protected static void nativeCallBackImageTake(int iType) {
        record("nativeCallBackImageTake", iType);
    }

    @Implementation
    protected static void nativeCallBackMMBCheck(int iNeedShowPromo) {
        record("nativeCallBackMMBCheck", iNeedShowPromo);
    }

    @Implementation
    protected static void nativeCallBackAgoraInit(int iResult) {
        record("nativeCallBackAgoraInit", iResult);
    }

    @Implementation
    protected static void nativeCallBackVoiceNewConsumer(int iNewConsumer) {
        record("nativeCallBackVoiceNewConsumer", iNewConsumer);
    }

    @Implementation
    protected static void nativeCallBackImeActionDone(int iResult) {
        record("nativeCallBackImeActionDone", iResult);
    }

    @Implementation
    protected static void nativeCallBackAudioPublishStateChanged(int publishState) {
        record("nativeCallBackAudioPublishStateChanged", publishState);
    }

    @Implementation
    protected static void nativeCallBackAudioVolumeIndication(int totalVolume, int iSpeakerCount) {
        record("nativeCallBackAudioVolumeIndication", totalVolume, iSpeakerCount);
    }

    @Implementation
    protected static void nativeCallBackMuteAudioRt(int iUid, int nMuted) {
        record("nativeCallBackMuteAudioRt", iUid, nMuted);
    }

    @Implementation
    protected static void nativeCallBackKeyboardChanged(int h, int floatingMode) {
        record("nativeCallBackKeyboardChanged", h, floatingMode);
    }

    @Implementation
    protected static void nativeCallBackGPS(int iGPSUse, String strLon) {
        record("nativeCallBackGPS", iGPSUse, strLon);
    }

    @Implementation
    protected static boolean nativeCallBackKeyDown(int keyCode, int action) {
        record("nativeCallBackKeyDown", keyCode, action);
        return false;
    }
}
