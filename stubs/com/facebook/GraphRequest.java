// Stand-in for the Facebook SDK's GraphRequest: not the real SDK. The Graph API can't be reached
// from here, so a request calls back on the main looper with a response that holds no data.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(Callback callback) {
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(null)));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
