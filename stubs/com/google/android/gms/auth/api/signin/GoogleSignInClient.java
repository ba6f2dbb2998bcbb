// Stand-in for Google Sign-In's GoogleSignInClient: not the real SDK. The sign-in intent is a plain
// Intent (no sign-in screen exists here); with no account on this device a silent sign-in fails
// (SIGN_IN_REQUIRED, 4); sign-out has no account to drop and completes at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent();
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forException(new ApiException(4, "no Google account on this device"));
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
