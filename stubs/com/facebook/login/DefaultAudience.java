// Stand-in for the Facebook SDK's DefaultAudience (who sees what the app posts): not the real SDK.
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
