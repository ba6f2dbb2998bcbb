// Stand-in for the Aliyun OSS SDK's ClientException (a failure on the client side): not the real SDK.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(Throwable cause) {
        super(cause);
    }
}
