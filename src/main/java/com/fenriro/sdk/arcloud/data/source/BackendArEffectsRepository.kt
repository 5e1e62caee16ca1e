/*
 * Keeps the AR effect catalogue in the local data source, which callers watch through LiveData.
 * prepareInitialEffects loads the prioritized bundled mask effects at once, then loads the rest
 * and the LUT effects in the background and replaces the stored initial effects with all of them.
 * getEffects merges the remote list with the local records, saves the merge and returns what the
 * local store then holds. getEffectData fetches one effect's data, adds a preview path and saves
 * it. Local records without an eTag count as initial effects, and the others are matched to remote
 * ones by name.
 */
package com.fenriro.sdk.arcloud.data.source

import android.content.res.AssetManager
import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.LiveData

import com.fenriro.sdk.arcloud.data.ArEffectsAssetsManager
import com.fenriro.sdk.arcloud.data.AssetEffectsProvider
import com.fenriro.sdk.arcloud.data.source.local.EffectsLocalDataSource
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.arcloud.data.source.remote.EffectsRemoteDataSource

import java.io.File

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BackendArEffectsRepository internal constructor(
    private val remoteDataSource: EffectsRemoteDataSource,
    internal val localDataSource: EffectsLocalDataSource,
    internal val assetEffectsProvider: AssetEffectsProvider,
    private val effectsPreviewManager: ArEffectsAssetsManager,
    private val assets: AssetManager,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ArEffectsRepository {

    override fun prepareInitialEffects(prioritizedEffects: Set<String>) {
        // A null listing becomes an empty list, so no remaining effects get loaded; prioritized
        // names missing from the assets are still passed to the loader.
        val availableEffects = (assets.list("bnb-resources/effects") ?: emptyArray()).toList()
        val remainingEffects = availableEffects - prioritizedEffects

        val start = SystemClock.elapsedRealtime()
        // This runs on the caller's thread, so the prioritized effects are ready before the
        // background work starts, and their data is reused in the final save rather than loaded
        // again.
        val prioritizedEffectsData = assetEffectsProvider.loadMaskEffects(prioritizedEffects.toList())
        val time = SystemClock.elapsedRealtime() - start
        Log.d(
            TAG,
            "prepare backend effects: " +
                    "available = $availableEffects, prioritized = $prioritizedEffects, remaining = $remainingEffects, " +
                    "time to load prioritized = $time "
        )
        // This is fire-and-forget on GlobalScope, so the method returns before anything is saved.
        GlobalScope.launch(ioDispatcher) {
            val remainingMaskEffects =
                async { assetEffectsProvider.loadMaskEffects(remainingEffects) }
            val remainingLutsEffects =
                async { assetEffectsProvider.loadLutsEffects() }

            // Both loads are already running at this point. Deleting the initial effects first
            // makes each call replace the stored initial set rather than add to it.
            localDataSource.deleteInitialEffects()
            localDataSource.saveEffects(
                (prioritizedEffectsData + remainingMaskEffects.await() + remainingLutsEffects.await())
            )
        }
    }

    override fun observeEffects(): LiveData<EffectsLoadingResult<List<ArEffect>>> {
        return localDataSource.observeEffects()
    }

    override fun observeEffect(effectName: String): LiveData<EffectsLoadingResult<ArEffect>> {
        return localDataSource.observeEffect(effectName)
    }

    override suspend fun getEffectData(effect: ArEffect): EffectsLoadingResult<ArEffect> {
        return when (val result = remoteDataSource.getEffectData(effect.uri)) {
            is EffectsLoadingResult.Success -> {
                // Create preview image for the effect, path to the image is here
                val effectPath = result.data
                // The downloaded path becomes the effect's uri and is also the input for its
                // preview path.
                val effectWithDataAndPreview = effect.copy(
                    uri = effectPath,
                    preview = effectsPreviewManager.createPreviewPath(effectPath)
                )

                // Saving locally is what lets observers of observeEffect and observeEffects see
                // the downloaded effect.
                localDataSource.saveEffect(effectWithDataAndPreview)

                EffectsLoadingResult.Success(effectWithDataAndPreview)
            }

            is EffectsLoadingResult.Error -> {
                result
            }
        }
    }

    /**
     * Remote source is the primary one
     */
    override suspend fun getEffects(): EffectsLoadingResult<List<ArEffect>> {
        try {
            val remoteEffectsResult = remoteDataSource.getEffectsList()
            if (remoteEffectsResult is EffectsLoadingResult.Success) {
                // A mutable copy lets local-only initial effects be appended and matched entries
                // be replaced in place.
                val arEffectsFinal = remoteEffectsResult.data.toMutableList()
                //TODO optimize
                val localEffects = localDataSource.getEffectsList()
                if (localEffects is EffectsLoadingResult.Success) {
                    localEffects.data.forEach {
                        // we add initial effects to the final list
                        if (it.eTag == null) {
                            arEffectsFinal.add(it)
                            //we do nothing with downloaded effects
                        } else {
                            val index = arEffectsFinal.indexOfFirst { remoteEffect -> remoteEffect.name == it.name }
                            // A downloaded effect that is no longer on the remote list is not
                            // added to the final list, and its folder and record are removed.
                            if (index == -1) {
                                // if we have removed effect in remoteDataSource, we should remove it on our side
                                removeEffectDir(it)
                            } else {
                                // A matching eTag means the local download is current, so the
                                // local copy, with its local uri and preview, replaces the remote
                                // entry while taking the remote arType. With a different eTag the
                                // remote entry stays: for example, a local "a" with eTag "1" and a
                                // remote "a" with eTag "2" keeps the remote one.
                                if (arEffectsFinal[index].eTag == it.eTag && arEffectsFinal[index].arType != it.arType) {
                                    arEffectsFinal[index] = it.copy(arType = arEffectsFinal[index].arType)
                                } else if (arEffectsFinal[index].eTag == it.eTag) {
                                    arEffectsFinal[index] = it
                                }
                            }
                        }
                    }
                } else {
                    return localEffects
                }
                localDataSource.saveEffects(arEffectsFinal)
            } else {
                return remoteEffectsResult
            }
        } catch (e: Exception) {  //CancellationException is also handled here
            Log.w("BackendEffectsRepo", e)
            return EffectsLoadingResult.Error(e)
        }

        // The result is read back from the local store, not taken from arEffectsFinal.
        return localDataSource.getEffectsList()
    }

    private suspend fun removeEffectDir(arEffect: ArEffect) = withContext(ioDispatcher) {
        val effectFolder = File(arEffect.uri)
        if (effectFolder.exists()) {
            if (effectFolder.deleteRecursively()) {
                // remove the effect from db only in case we have successfully removed the folder
                localDataSource.deleteEffect(arEffect)
            }
        } else {
            localDataSource.deleteEffect(arEffect)
        }
    }

    companion object {
        private const val TAG = "EffectsRepository"
    }

}
