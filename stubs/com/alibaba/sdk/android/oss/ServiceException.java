// Stand-in for the Aliyun OSS SDK's ServiceException (an error answer from the OSS service): not the
// real SDK. No service answers here, so the stand-in client never raises one.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    public ServiceException(int statusCode, String message, String errorCode, String requestId) {
        super("[StatusCode]: " + statusCode + ", [Code]: " + errorCode + ", [Message]: " + message
                + ", [RequestId]: " + requestId);
    }
}
