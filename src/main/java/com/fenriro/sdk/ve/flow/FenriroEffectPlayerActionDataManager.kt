/*
 * Chooses which action data provider backs an AR effect, based on the last segment of the effect's
 * path, and reports whether an effect can be offered. Only one provider is held at a time:
 * creating a new one first releases the previous one, and release() disposes of it when it is a
 * ReleasableObject. Green screen availability needs both the license flag for background
 * separation and a non-empty effect folder under the storage directory.
 */
package com.fenriro.sdk.ve.flow

import android.content.Context
import android.util.Log
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.domain.DefaultActionDataProvider
import com.fenriro.sdk.core.domain.EffectPlayerActionDataManager
import com.fenriro.sdk.core.domain.EffectPlayerActionDataProvider
import com.fenriro.sdk.core.domain.GreenScreenActionDataProvider
import com.fenriro.sdk.core.domain.ImageConverter
import com.fenriro.sdk.core.domain.ScannerActionDataProvider
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.media.ReleasableObject
import java.io.File

/**
 * Implementation of [EffectPlayerActionDataManager] for
 * dealing different effects with [EffectPlayerActionDataManager].
 */
class FenriroEffectPlayerActionDataManager(
    private val context: Context,
    private val storageEffectsDir: String,
    private val imageConverter: ImageConverter
) : EffectPlayerActionDataManager {

    companion object {
        private const val SLASH = "/"
    }

    /**
     * Last provider returned by createProvider; null before the first call and after release.
     */
    private var currentProvider: EffectPlayerActionDataProvider? = null

    override fun createProvider(arEffectInfo: ArEffectInfo): EffectPlayerActionDataProvider {
        release()

        // A single trailing slash is trimmed so the folder name can be taken after the last slash,
        // e.g. "effects/Background/" becomes "effects/Background" and selects "Background". The
        // path must not be empty, since last() needs a character.
        val path = if (arEffectInfo.path.last().toString() == SLASH) {
            arEffectInfo.path.substring(0, arEffectInfo.path.length - 1)
        } else {
            arEffectInfo.path
        }

        // Scanner effects get a copy of the info with isScanner set, and any unrecognised folder
        // name falls back to the default provider.
        currentProvider = when (path.substringAfterLast(SLASH)) {
            "XYScanner" -> ScannerActionDataProvider(
                arEffectInfo.copy(isScanner = true)
            )
            "Background" -> GreenScreenActionDataProvider(
                context, arEffectInfo, storageEffectsDir, imageConverter
            )
            else -> DefaultActionDataProvider(arEffectInfo)
        }
        return currentProvider!!
    }

    override fun isEffectAvailable(effect: ArEffect) = when (effect.name) {
        "Background" -> checkGreenScreenAvailable()
        else -> true
    }

    override fun release() {
        (currentProvider as? ReleasableObject)?.release()
        currentProvider = null
    }

    private fun checkGreenScreenAvailable(): Boolean {
        val effect = File(storageEffectsDir, "Background")
        val supportsBgSep = FenriroLicenseManager.license.supportsBgSeparation
        val exists = effect.exists() && (effect.listFiles() ?: arrayOf()).size != 0


        if (!supportsBgSep) {
            Log.w(
                "GreenScreenDialog",
                "!!! GREEN SCREEN FEATURE IS NOT AVAILABLE: background separation is not supported"
            )
            return false
        }

        if (!exists) {
            Log.w(
                "GreenScreenDialog",
                "!!! GREEN SCREEN FEATURE IS NOT AVAILABLE: effect is not found"
            )
            return false
        }
        return true
    }
}
