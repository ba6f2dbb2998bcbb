package com.pelranor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlanor.domino.R;
import com.pelranor.lobby.Launch;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private static final String PAGE = "http://127.0.0.1/event";

    private static MyWebView shown(String title) {
        Launch.idle();
        MyWebView dlg = (MyWebView) ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertEquals(title, ((TextView) dlg.findViewById(R.id.title)).getText().toString());
        assertEquals(PAGE, shadowOf(dlg.GetWebView()).getLastLoadedUrl());
        ShadowAndroidApi.calls.clear();
        return dlg;
    }

    private static void pageStarts(WebView web, String url) {
        web.loadUrl(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    private static void back(MyWebView dlg) {
        dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.idle();
    }

    @Test
    public void pageTalksToTheGameAndCloses() {
        Launch.lobby();
        AndroidApi.OpenWebView(PAGE, "Event", "0");
        MyWebView dlg = shown("Event");
        WebView web = dlg.GetWebView();
        MyWebView wst = (MyWebView) shadowOf(web).getJavascriptInterface("wst");
        dlg.ChangeTitle("Event 2");
        assertEquals("Event 2", ((TextView) dlg.findViewById(R.id.title)).getText().toString());

        pageStarts(web, "http://localhost/ad"); // a page from another host can't call the game
        wst.CallbackByJS("gold=9", "true");
        Launch.idle();
        assertTrue(dlg.isShowing());
        assertTrue(ShadowAndroidApi.calls.isEmpty());
        pageStarts(web, PAGE);

        AndroidApi.CallBackJSFunc("onPay", 0, 0, 0, 0, "x"); // no request id: nothing runs
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        AndroidApi.CallBackJSFunc("onPay", 7, 1, 2, 50, "it's <b>\"ok\"</b>");
        assertEquals("javascript:onPay(7,1,2,50,'it\\u0027s \\u003cb\\u003e\\u0022ok\\u0022\\u003c/b\\u003e');",
                shadowOf(web).getLastLoadedUrl());

        wst.CallbackByJS("gold=5", "true");
        Launch.idle();
        assertFalse(dlg.isShowing());
        assertEquals(Arrays.asList("nativeCallBackWebViewReturnParam(gold=5)", "nativeWebViewClose()"),
                ShadowAndroidApi.calls);
    }

    @Test
    public void closeButtonAndBackKeyClose() {
        Launch.lobby();
        AndroidApi.OpenWebViewWithSize(PAGE, "Info", "600", "400");
        MyWebView sized = shown("Info");
        assertTrue(sized.getWindow().isFloating());
        sized.findViewById(R.id.btnForward).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Launch.idle();
        assertFalse(sized.isShowing());

        AndroidApi.OpenWebView(PAGE, "", "0");
        MyWebView full = shown("");
        assertFalse(full.getWindow().isFloating());
        back(full);
        assertFalse(full.isShowing());
        assertEquals(Collections.singletonList("nativeWebViewClose()"), ShadowAndroidApi.calls);
    }

    @Test
    public void shopPageAsksBeforeCancelling() {
        Launch.lobby();
        AndroidApi.OpenWebView(PAGE, "Toko", "0");
        MyWebView dlg = shown("Toko");

        back(dlg);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Apakah kamu ingin membatalkan transaksi?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Launch.idle();
        assertTrue(dlg.isShowing());

        back(dlg);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.idle();
        assertFalse(dlg.isShowing());
        assertEquals(Arrays.asList("nativeCallBackWebViewReturnParam(codapayClose)", "nativeWebViewClose()"),
                ShadowAndroidApi.calls);
    }

    @Test
    public void frameFollowsTheKeyboard() {
        Launch.lobby();
        AndroidApi.OpenWebView(PAGE, "Pay", "0");
        MyWebView dlg = shown("Pay");
        View child = ((FrameLayout) dlg.findViewById(R.id.webViewFrameLayout)).getChildAt(0);
        int bar = 75 * 470 / 960; // the bar above the frame, scaled from the 960-pixel design height
        assertEquals(470 - bar, child.getLayoutParams().height);

        RuntimeEnvironment.setQualifiers("h270dp"); // the keyboard takes the lower part of the screen
        layout(child);
        assertEquals(270 - bar, child.getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("h470dp");
        layout(child);
        assertEquals(470 - bar, child.getLayoutParams().height);
    }

    private static void layout(View child) {
        child.getRootView().requestLayout();
        Launch.idle();
    }
}
