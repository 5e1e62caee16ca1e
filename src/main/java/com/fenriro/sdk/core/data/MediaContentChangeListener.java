package com.fenriro.sdk.core.data;

/**
 * Told when the device's media content has changed, so that cached lists are reloaded.
 */
public interface MediaContentChangeListener {

    void onMediaContentChanged();
}
