/*
 * Opens the privacy and terms page inside the app's WebViewActivity, titled with the privacy
 * policy string.
 */
package com.zendedex.spotlight.settings;

import android.app.Activity;
import android.content.Intent;

import com.zendedex.spotlight.R;

/**
 * Helper class to set up and display the Privacy Policy page.
 */

public class PrivacyPolicy {
    private static final String URL_LODI = "https://privacy-two.example/privacyandterms.html";
    private static final String URL_COVERSTAR = "http://privacy-one.example/privacy-terms.html";
    public static final String LODI = "lodi";

    /**
     * A null activity is ignored; otherwise the page loaded is URL_COVERSTAR, and the title is
     * passed as a string resource id extra.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, URL_COVERSTAR)
                .putExtra(WebViewActivity.EXTRA_TITLE_RES_ID, R.string.privacy_policy_title);
        activity.startActivity(intent);
    }
}
