// Stand-in for Google Sign-In's GoogleSignIn entry point: not the real SDK. No Google account exists
// on this device: there is no last signed-in account, and whatever the sign-in screen returns, the
// account task fails with an ApiException (SIGN_IN_REQUIRED, 4).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    private static final int SIGN_IN_REQUIRED = 4;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forException(new ApiException(SIGN_IN_REQUIRED, "no Google account on this device"));
    }
}
