package com.google.android.play.core.assetpacks;

import androidx.annotation.Nullable;

import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Play asset delivery (com.google.android.play:asset-delivery, not served). There is no Play
 * Store here: a pack counts as installed when its folder exists on this machine, under
 * {@code <files dir>/assetpacks/<pack name>/assets}; a fetch has nowhere to download from, so a pack that
 * is not there fails its fetch. Only the members the app calls.
 */
public class AssetPackManager {
    private final File packsDir;
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();

    AssetPackManager(File packsDir) {
        this.packsDir = packsDir;
    }

    private File assetsDir(String packName) {
        return new File(new File(packsDir, packName), "assets");
    }

    @Nullable
    public AssetPackLocation getPackLocation(String packName) {
        File assets = assetsDir(packName);
        return assets.isDirectory() ? new AssetPackLocation(assets.getPath()) : null;
    }

    private AssetPackState stateOf(String packName, int missingStatus) {
        File assets = assetsDir(packName);
        if (!assets.isDirectory()) {
            return new AssetPackState(missingStatus, 0, 0);
        }
        long size = 0;
        File[] files = assets.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return new AssetPackState(AssetPackStatus.COMPLETED, size, size);
    }

    /** The states of the given packs: COMPLETED where the folder is there, NOT_INSTALLED where not. */
    public AssetPackStates getPackStates(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            AssetPackState state = stateOf(name, AssetPackStatus.NOT_INSTALLED);
            states.put(name, state);
        }
        return new AssetPackStates(states);
    }

    /** A pack that is there completes; any other fails, as nothing can be downloaded. Listeners hear each. */
    public AssetPackStates fetch(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            AssetPackState state = stateOf(name, AssetPackStatus.FAILED);
            states.put(name, state);
        }
        for (AssetPackState state : states.values()) {
            for (AssetPackStateUpdateListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        }
        return new AssetPackStates(states);
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
