/*
 * Declares the DAO contract for the subscriptions table: a bulk upsert by primary key, an
 * observable read of every row, and a delete of every row.
 */
package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for the subscription status [androidx.room.Entity].
 */
@Dao
public interface SubscriptionStatusDao {
    /**
     * REPLACE removes any existing row with the same primary key before inserting the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public suspend fun insertAll(subscriptions: List<SubscriptionStatus>)

    @Query("SELECT * FROM subscriptions")
    public fun getAll(): Flow<List<SubscriptionStatus>>

    @Query("DELETE FROM subscriptions")
    public suspend fun deleteAll()
}
