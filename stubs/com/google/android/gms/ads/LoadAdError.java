package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/* Stand-in for Google Mobile Ads (play-services-ads, not served): this machine has no ad service, so every
 * ad request fails with "no fill", as on a device where no ad can be had. */
public class LoadAdError extends AdError {
    static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Answers a load with "no fill" on the main thread, later, as the ad service would. */
    public static void answerNoFill(java.util.function.Consumer<LoadAdError> callback) {
        answer(() -> callback.accept(noFill()));
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    /** Answers a load on the main thread, later, as the ad service would. */
    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
