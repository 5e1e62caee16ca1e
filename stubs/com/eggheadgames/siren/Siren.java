package com.eggheadgames.siren;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Siren library (not served), which reads the latest version from a JSON document on the web
 * and prompts for an update. That document can't be had here, so a check finds no newer version and prompts
 * nothing, as on a device that can't reach it.
 */
public class Siren {
    private static Siren instance;
    private SirenAlertType versionCodeUpdateAlertType = SirenAlertType.OPTION;

    private Siren() {
    }

    public static synchronized Siren getInstance(Context context) {
        if (instance == null) instance = new Siren();
        return instance;
    }

    public void setVersionCodeUpdateAlertType(SirenAlertType type) {
        versionCodeUpdateAlertType = type;
    }

    public void checkVersion(Activity activity, SirenVersionCheckType checkType, String appDescriptionUrl) {
        Log.i("Siren", "No version document can be read from " + appDescriptionUrl + "; no update prompt ("
                + versionCodeUpdateAlertType + ")");
    }
}
