/*
 * Wraps the effect DAO so callers get effects as EffectsLoadingResult values, with all suspend
 * work run on ioDispatcher. That dispatcher defaults to Dispatchers.IO and can be swapped through
 * the internal constructor. The observe methods map each emission of the DAO's LiveData into
 * Success and have no error path. The one-shot reads catch exceptions, log them and return Error,
 * while the save, update and delete calls let exceptions reach the caller.
 */
package com.fenriro.sdk.arcloud.data.source.local

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.fenriro.sdk.arcloud.data.source.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Concrete implementation of a data source as a db.
 */
class EffectsLocalDataSource internal constructor(
    private val effectDao: ArEffectDao,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    fun observeEffects(): LiveData<EffectsLoadingResult<List<ArEffect>>> {
        return effectDao.observeEffects().map {
            // Every list emitted becomes Success, including an empty one, and keeps the DAO
            // query's order with the newest downloadedAt first.
            EffectsLoadingResult.Success(it)
        }
    }

    fun observeEffect(effectName: String): LiveData<EffectsLoadingResult<ArEffect>> {
        return effectDao.observeEffectsByName(effectName).map {
            EffectsLoadingResult.Success(it)
        }
    }

    suspend fun getEffectsList(): EffectsLoadingResult<List<ArEffect>> {
        return withContext(ioDispatcher) {
            return@withContext try {
                EffectsLoadingResult.Success(effectDao.getAll())
            } catch (e: Exception) {
                // The exception is logged as a warning and returned as Error rather than thrown.
                Log.w("EffectsLocalDataSource", e)
                EffectsLoadingResult.Error(e)
            }
        }
    }

    /**
     * Gets the effect from the data source.
     */
    suspend fun getEffectsByName(name: String): EffectsLoadingResult<ArEffect> {
        return withContext(ioDispatcher) {
            try {
                val effect = effectDao.getEffectByName(name)
                // A missing row is not an exception from the DAO, so it is turned into Error
                // carrying EffectNotFoundException, which lets callers tell it apart from a query
                // failure.
                if (effect != null) {
                    return@withContext EffectsLoadingResult.Success(effect)
                } else {
                    return@withContext EffectsLoadingResult.Error(EffectNotFoundException())
                }
            } catch (e: Exception) {
                Log.w("EffectsLocalDataSource", e)
                return@withContext EffectsLoadingResult.Error(e)
            }
        }
    }

    /**
     * Saves effects    into the data source.
     */
    suspend fun saveEffects(effects: List<ArEffect>) {
        withContext<Unit>(ioDispatcher) {
            // Rows whose key already exists are replaced, following the DAO's REPLACE conflict
            // strategy.
            effectDao.insertAll(effects)
        }
    }

    suspend fun saveEffect(effect: ArEffect) {
        withContext<Unit>(ioDispatcher) {
            effectDao.insertEffect(effect)
        }
    }

    suspend fun updateEffect(effect: ArEffect): Int {
        return withContext(ioDispatcher) {
            // Returns how many rows Room updated, so 0 means no stored effect matched the given
            // one.
            return@withContext effectDao.updateEffect(effect)
        }
    }

    /**
     * Deletes the given effect from the data source.
     */
    suspend fun deleteEffect(effect: ArEffect) {
        withContext<Unit>(ioDispatcher) {
            effectDao.deleteEffect(effect)
        }
    }

    /**
     * Deletes all effects in the data source.
     */
    suspend fun deleteAll() {
        withContext<Unit>(ioDispatcher) {
            effectDao.deleteEffects()
        }
    }

    suspend fun deleteInitialEffects() {
        withContext<Unit>(ioDispatcher) {
            // Only rows flagged isDefault = 1 are removed, and all other effects stay.
            effectDao.deleteInitialEffects()
        }
    }
}
