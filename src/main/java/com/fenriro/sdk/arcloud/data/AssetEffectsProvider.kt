/*
 * Builds the mask and color effects the app can offer. For each mask name it derives a folder
 * under the resource manager's effects storage directory and has the resource manager copy the
 * bundled asset folder there. It then returns an ArEffect pointing at that folder and its preview
 * image. Color effects come from the ColorEffectRepository.
 */
package com.fenriro.sdk.arcloud.data

import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EFFECT_TYPE_ID_MASK
import java.io.File

class AssetEffectsProvider(
    private val context: Context,
    private val arEffectsResourceManager: ArEffectsResourceManager,
    private val arEffectsAssetsManager: ArEffectsAssetsManager,
    private val colorEffectRepository: ColorEffectRepository
) {
    companion object {
        private const val TAG = "AssetEffectsProvider"
    }

    /** Asset paths with mask effects that should be copied prior. */
    fun loadMaskEffects(effects: List<String>): List<ArEffect> {
        Log.d(TAG, "loadMaskEffects")
        return effects.map { effectName ->
            val effectUri = Uri.parse(arEffectsResourceManager.storageEffectsDir.absolutePath)
                .buildUpon()
                .appendPath(effectName)
                .build()
            val previewUri = effectUri.buildUpon()
                .appendPath(ArEffectsAssetsManager.PREVIEW_FILE_NAME)
                .build()
            // The copy only wipes and recreates a destination folder that already exists, so the
            // folder is created here first and files can be written into it.
            File(effectUri.toString()).mkdirs()
            val bundledEffectAssetPath = arEffectsAssetsManager.createAssetEffectsDirPath(effectName)
            arEffectsResourceManager.prepareEffect(effectUri, bundledEffectAssetPath)
            // The id is the name's hash, so two names with the same hash get the same id.
            ArEffect(
                effectName.hashCode(),
                effectName,
                effectUri.toString(),
                previewUri.toString(),
                null,
                true,
                EFFECT_TYPE_ID_MASK
            )
        }
    }

    fun loadLutsEffects(): List<ArEffect> {
        return colorEffectRepository.load(context)
    }
}
