package com.android.installreferrer.api;

/**
 * Stand-in for the Play Install Referrer library's connection listener, not the real SDK: the
 * client stand-in beside it calls it when a connection attempt ends.
 */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
