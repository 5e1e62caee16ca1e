package com.google.android.gms.ads;

import android.content.Context;

/* Stand-in for Google Mobile Ads (play-services-ads, not served): this machine has no ad service, so every
 * ad request fails with "no fill", as on a device where no ad can be had. */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** An inline banner of the given width (dp) and the height left open. */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 0);
    }
}
