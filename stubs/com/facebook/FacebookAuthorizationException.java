// Stand-in for the Facebook SDK's FacebookAuthorizationException (a failed login): not the real SDK.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
