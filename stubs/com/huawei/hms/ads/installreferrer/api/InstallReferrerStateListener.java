package com.huawei.hms.ads.installreferrer.api;

/**
 * Stand-in for the listener type of Huawei's install-referrer library, which no registry here serves. Branch's
 * library names it in its Huawei store class; Android's runtime lets such a class load without it, the JVM's verifier
 * (Robolectric) does not. Its client stays absent, so Branch still finds no Huawei store and asks it nothing.
 */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
