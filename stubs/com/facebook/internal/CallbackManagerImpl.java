// Stand-in for the Facebook SDK's CallbackManagerImpl: not the real SDK. A login, share dialog or game
// request registers its callback here under its request code, and ends, as with the real SDK, when an
// activity result for that code reaches onActivityResult (the app forwards its results here). No
// Facebook app or login screen exists here, so the screen that would be started for result is
// stood in for by finishCancelled: it delivers RESULT_CANCELED for the request code on the main
// looper, which ends in the registered callback's onCancel. A result other than RESULT_CANCELED
// carries no Facebook data here and ends in onError.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final int SHARE_REQUEST_CODE = 0xface + 2;
    public static final int GAME_REQUEST_CODE = 0xface + 5;

    private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, FacebookCallback<?> callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<?> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("No Facebook result data for request " + requestCode));
        }
        return true;
    }

    public static void finishCancelled(final CallbackManager callbackManager, final int requestCode) {
        new Handler(Looper.getMainLooper()).post(
                () -> callbackManager.onActivityResult(requestCode, Activity.RESULT_CANCELED, null));
    }
}
