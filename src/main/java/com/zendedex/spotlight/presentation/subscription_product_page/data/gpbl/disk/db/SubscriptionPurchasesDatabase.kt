package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus

/**
 * The local store of the subscription statuses that the server returned; Room builds the given
 * [SubscriptionPurchasesDatabase_Impl] for it.
 */
@Database(entities = [SubscriptionStatus::class], version = 1, exportSchema = false)
abstract class SubscriptionPurchasesDatabase : RoomDatabase() {

    abstract fun subscriptionStatusDao(): SubscriptionStatusDao

    companion object {
        private const val DATABASE_NAME = "subscriptions-db"

        @Volatile
        private var instance: SubscriptionPurchasesDatabase? = null

        fun getInstance(context: Context): SubscriptionPurchasesDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    SubscriptionPurchasesDatabase::class.java,
                    DATABASE_NAME
                ).build().also { instance = it }
            }
    }
}
