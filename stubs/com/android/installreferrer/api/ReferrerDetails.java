package com.android.installreferrer.api;

/**
 * Stand-in for the Play Install Referrer library's answer, not the real SDK: the referrer text of
 * an install. The client stand-in beside it is never connected, so it gives none out.
 */
public class ReferrerDetails {
    private final String installReferrer;

    ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
