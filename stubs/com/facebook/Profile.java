// Stand-in for the Facebook SDK's Profile: not the real SDK.
package com.facebook;

public final class Profile {
    // There is never a current access token here, so there is no profile to fetch.
    public static void fetchProfileForCurrentAccessToken() {
    }
}
