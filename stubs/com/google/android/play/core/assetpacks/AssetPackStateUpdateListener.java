package com.google.android.play.core.assetpacks;

/* Part of the Play asset delivery stand-in (see AssetPackManager). */
public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
