package com.fenriro.sdk.arcloud.data.source.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

/**
 * Data Access Object for the effects table.
 */
@Dao
interface ArEffectDao {

    /**
     * Observes list of effects.
     *
     * @return all effects.
     */
    @Query("SELECT * FROM ArEffect ORDER BY downloadedAt DESC")
    fun observeEffects(): LiveData<List<ArEffect>>

    /**
     * Observes effect by name.
     *
     * @return the effect with the given name.
     */
    @Query("SELECT * FROM ArEffect WHERE name = :effectName")
    fun observeEffectsByName(effectName: String): LiveData<ArEffect>

    /**
     * Select all effects from the effect table.
     *
     * @return all effects.
     */
    @Query("SELECT * FROM ArEffect ORDER BY downloadedAt DESC")
    suspend fun getAll(): List<ArEffect>

    /**
     * Select effect by name from the effect table.
     *
     * @param name name of the effect.
     *
     * @return the effect with name or null if there is no one in DB.
     */
    @Query("SELECT * FROM ArEffect WHERE name = :name")
    suspend fun getEffectByName(name: String): ArEffect?

    /**
     * Insert effects in the DB. If the effects already exists, replace it.
     *
     * @param effect the effects to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(effect: List<ArEffect>)

    /**
     * Insert effect in the DB. If the effect already exists, replace it.
     *
     * @param effect the effect to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEffect(effect: ArEffect)

    /**
     * Update an effect.
     *
     * @param task effect to be updated.
     *
     * @return the number of effects updated.
     */
    @Update
    suspend fun updateEffect(task: ArEffect): Int

    /**
     * Delete an effect.
     */
    @Delete
    suspend fun deleteEffect(arEffect: ArEffect)

    /**
     * Delete all effects.
     */
    @Query("DELETE FROM ArEffect")
    suspend fun deleteEffects()

    /**
     * Delete all initial effects.
     */
    @Query("DELETE FROM ArEffect WHERE isDefault = 1")
    suspend fun deleteInitialEffects()

}
