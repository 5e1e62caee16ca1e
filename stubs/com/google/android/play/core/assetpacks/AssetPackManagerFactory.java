package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;

/* Part of the Play asset delivery stand-in (see AssetPackManager). */
public final class AssetPackManagerFactory {
    private static AssetPackManager instance;

    private AssetPackManagerFactory() {
    }

    public static synchronized AssetPackManager getInstance(Context context) {
        if (instance == null) {
            // Unlike Play, packs come from this folder only.
            instance = new AssetPackManager(new File(context.getApplicationContext().getFilesDir(), "assetpacks"));
        }
        return instance;
    }
}
