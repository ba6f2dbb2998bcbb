// Stand-in for the Facebook SDK's FacebookDialogBase: not the real SDK. Showing a dialog ends as
// cancelled through the callback registered with the CallbackManager (see CallbackManagerImpl).
package com.facebook.internal;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final int requestCode;
    private CallbackManager callbackManager;

    protected FacebookDialogBase(int requestCode) {
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, callback);
    }

    public void show(CONTENT content) {
        if (callbackManager != null) {
            CallbackManagerImpl.finishCancelled(callbackManager, requestCode);
        }
    }
}
