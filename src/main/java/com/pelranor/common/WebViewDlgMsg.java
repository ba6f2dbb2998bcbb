package com.pelranor.common;

import android.content.pm.ActivityInfo;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxActivity;

class WebViewDlgMsg {
    public static String m_strTitle;
    public static String m_strUrl;
    public static String m_strNeedLandscape;
    public static String m_strWidth;
    public static String m_strHeight;
    public static String m_strOldScreen;

    private static Cocos2dxActivity mainActivity;

    static void ShowWebViewDlg(final Cocos2dxActivity activity, final String strTitle,
            final String strUrl, final String strNeedLandscape, final String strWidth,
            final String strHeight) {
        // These values are held in static fields, so a later call overwrites the ones a pending
        // wait thread reads.
        mainActivity = activity;
        m_strTitle = strTitle;
        m_strUrl = strUrl;
        m_strNeedLandscape = strNeedLandscape;
        m_strWidth = strWidth;
        m_strHeight = strHeight;

        // 不需要旋转屏幕，直接显示对话框
        m_strOldScreen = AndroidApi.GetScreenOrientation();
        // SHOW_WEB_VIEW_MSG is posted at once unless both values are "1" or both are "0". That
        // includes values that are neither, compared case-insensitively. A null orientation or
        // m_strNeedLandscape throws here.
        if (!((m_strOldScreen.equalsIgnoreCase("1") && m_strNeedLandscape.equalsIgnoreCase("1")) ||
                (m_strOldScreen.equalsIgnoreCase("0") && m_strNeedLandscape
                        .equalsIgnoreCase("0")))) {
            Message msg = new Message();
            msg.what = AndroidApi.SHOW_WEB_VIEW_MSG;
            AndroidApi.handlerMsg.sendMessage(msg);
            return;
        }

        // 旋转屏幕
        if (m_strOldScreen.equalsIgnoreCase("1")) {
            mainActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mainActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // 等待屏幕旋转完成，再显示对话框
        Thread t = new Thread() {
            public void run() {
                AndroidApi.GetScreenOrientation();
                // Polls at most 50 times, 100 ms apart, so it waits up to about 5 seconds.
                for (int i = 0; i < 50; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }

                    String strCurrentScreen = AndroidApi.GetScreenOrientation();
                    // The message is sent once the orientation differs from the value read before
                    // rotating, or after the 5 seconds if it never changes, so the dialog still shows.
                    if (!m_strOldScreen.equalsIgnoreCase(strCurrentScreen) || i == 49) {
                        Message msg = new Message();
                        msg.what = AndroidApi.SHOW_WEB_VIEW_MSG;
                        AndroidApi.handlerMsg.sendMessage(msg);
                        break;
                    }

                }
            }
        };
        t.start();
    }
}
