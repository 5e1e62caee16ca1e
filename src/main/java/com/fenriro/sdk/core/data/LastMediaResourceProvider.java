package com.fenriro.sdk.core.data;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Gives the newest video or image of the device's gallery, or null when it has none.
 */
public interface LastMediaResourceProvider {

    @Nullable
    Uri getLastResourceUri();
}
