package com.google.android.play.core.assetpacks;

import java.util.Map;

/* Part of the Play asset delivery stand-in (see AssetPackManager): the states of the packs asked for. */
public class AssetPackStates {
    private final Map<String, AssetPackState> packStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
