// Stand-in for Google Play services' ApiException (a failed call with its status code): not the real SDK.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
    }
}
