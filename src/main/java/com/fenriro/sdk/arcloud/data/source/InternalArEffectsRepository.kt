/*
 * Builds the effect catalogue from bundled asset folders and serves all reads from the local data
 * source. prepareInitialEffects loads the prioritized masks on the caller's thread, then a
 * background coroutine loads the remaining masks and LUT effects and stores the combined list. The
 * observe and get methods only delegate to the local store, so they reflect what it holds at call
 * time.
 */
package com.fenriro.sdk.arcloud.data.source

import android.content.res.AssetManager
import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.LiveData

import com.fenriro.sdk.arcloud.data.AssetEffectsProvider
import com.fenriro.sdk.arcloud.data.source.local.EffectsLocalDataSource
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class InternalArEffectsRepository(
    private val localDataSource: EffectsLocalDataSource,
    private val assetEffectsProvider: AssetEffectsProvider,
    private val assets: AssetManager,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ArEffectsRepository {

    override fun prepareInitialEffects(prioritizedEffects: Set<String>) {
        // If the asset listing returns null, an empty list is used, so no remaining masks are
        // loaded in the background.
        val availableLocalEffects: List<String> = assets.list("bnb-resources/effects")?.toList() ?: listOf()
        // List minus set drops every name also in the prioritized set; e.g. available [a, b, c]
        // minus {b, x} gives [a, c], while x is still passed to the prioritized load below.
        val remainingEffects = availableLocalEffects - prioritizedEffects

        val startTime = SystemClock.elapsedRealtime()
        // Runs synchronously, so the caller blocks until the prioritized masks are loaded, before
        // any background work starts.
        val effects: List<ArEffect> = assetEffectsProvider.loadMaskEffects(prioritizedEffects.toList())
        val prioritizedEffectsLoadTime = SystemClock.elapsedRealtime() - startTime

        Log.d(
            ArEffectsRepository.TAG,
            "prepare local effects: available = $availableLocalEffects, prioritized = $prioritizedEffects" +
                ", remaining = $remainingEffects, time to load prioritized = $prioritizedEffectsLoadTime "
        )

        // load effects asynchronously using GlobalScope
        GlobalScope.launch(ioDispatcher) {
            // Remaining masks and LUTs load concurrently on the IO dispatcher.
            val remainingEffectsAsync = async {
                assetEffectsProvider.loadMaskEffects(remainingEffects)
            }
            val luts = async {
                assetEffectsProvider.loadLutsEffects()
            }
            // Old initial effects are deleted only once loading succeeds, so observers never see
            // an empty store while loading runs.
            // Prioritized effects come first in the saved list, followed by remaining masks, then
            // LUTs.
            val loadedEffects = effects + remainingEffectsAsync.await() + luts.await()
            localDataSource.deleteInitialEffects()
            localDataSource.saveEffects(loadedEffects)
        }
    }

    override fun observeEffects(): LiveData<EffectsLoadingResult<List<ArEffect>>> {
        return localDataSource.observeEffects()
    }

    override fun observeEffect(effectName: String): LiveData<EffectsLoadingResult<ArEffect>> {
        return localDataSource.observeEffect(effectName)
    }

    override suspend fun getEffects(): EffectsLoadingResult<List<ArEffect>> {
        return localDataSource.getEffectsList()
    }

    /**
     * Looks up by name only, so other fields of the passed effect do not affect the result.
     */
    override suspend fun getEffectData(effect: ArEffect): EffectsLoadingResult<ArEffect> {
        return localDataSource.getEffectsByName(effect.name)
    }
}
