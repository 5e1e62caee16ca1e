/*
 * Lists the LUT files bundled under the luts asset folder, copies each into the resource manager's
 * luts storage directory, and turns each into a color ArEffect. The preview comes from a drawable
 * named after the lowercased file name without its extension. The display name comes from a string
 * resource named "color_filter_" plus that name, falling back to the bare name. Results are cached
 * in memory, and later calls return the cache unless refresh is set.
 */
package com.fenriro.sdk.arcloud.data

import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.arcloud.ext.getDrawableResourceByName
import com.fenriro.sdk.arcloud.ext.getStringResourceByName
import com.fenriro.sdk.arcloud.ext.getUriToResource
import java.io.File
import java.util.Locale

class ColorEffectRepository(
    private val arEffectsResourceManager: ArEffectsResourceManager,
    private val arEffectsAssetsManager: ArEffectsAssetsManager
) {
    private companion object {
        private const val TAG = "ColorEffectRepository"
    }

    private val effects = mutableListOf<ArEffect>()

    /**
     * Load all colour LUT effects in `bnb-resources/luts` assets directory.
     *
     * @param context The context for copying asset files to the destination directory.
     * @param refresh The flag for case when we want to copy assets again
     */
    fun load(context: Context, refresh: Boolean = false): List<ArEffect> {
        // An empty cache, for example when no LUT assets were found, does not count as loaded, so
        // every call lists the assets again.
        if (effects.isNotEmpty() && !refresh) {
            return effects
        }

        effects.clear()
        // If the asset listing returns null, the result is an empty list. For a file "Sepia.png",
        // storage keeps "Sepia.png", the drawable looked up is "sepia", the string resource is
        // "color_filter_Sepia" and the id is the hash of "Sepia".
        val prepareEffects = context.assets.list(ArEffectsAssetsManager.BNB_LUTS_RESOURCES_PATH)?.toList()?.map { effectName ->
            val effectNameWithoutExt = File(effectName).nameWithoutExtension
            val effectUri = Uri.parse(arEffectsResourceManager.storageLutsDir.absolutePath)
                .buildUpon()
                .appendPath(effectName)
                .build()
            val previewUri = context.getDrawableResourceByName(
                effectNameWithoutExt.lowercase(Locale.getDefault())
            )?.let { resId ->
                context.getUriToResource(resId)
            }
            val bundledEffectAssetPath = arEffectsAssetsManager.createAssetLutsFilePath(effectName)
            arEffectsResourceManager.prepareEffect(effectUri, bundledEffectAssetPath)
            // If no string resource matches, or reading it throws, the name without its extension
            // is shown instead.
            val effectNameLocalized = context.getStringResourceByName(
                localizableColorFilterResourceName(effectNameWithoutExt)
            )?.let { resId ->
                try {
                    context.getString(resId)
                } catch (throwable: Throwable) {
                    Log.d(TAG, "Cannot access color filter localization by name = $effectNameWithoutExt")
                    effectNameWithoutExt
                }
            } ?: effectNameWithoutExt
            ArEffect(
                effectNameWithoutExt.hashCode(),
                effectNameLocalized,
                effectUri.toString(),
                previewUri.toString(),
                null,
                true,
                EFFECT_TYPE_ID_COLOR
            )
        } ?: emptyList()

        // The cache is filled only after every file has been copied. Later calls return this
        // cached list and not a fresh copy.
        effects.addAll(prepareEffects)
        return prepareEffects
    }

    private fun localizableColorFilterResourceName(effectName: String): String {
        return "color_filter_$effectName"
    }
}
