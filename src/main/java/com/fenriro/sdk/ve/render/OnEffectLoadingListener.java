package com.fenriro.sdk.ve.render;

/**
 * Told when a mask renderer starts loading an effect and when the effect is ready.
 */
public interface OnEffectLoadingListener {
    void onEffectLoadingStart(String path);

    void onEffectLoaded(String path);
}
