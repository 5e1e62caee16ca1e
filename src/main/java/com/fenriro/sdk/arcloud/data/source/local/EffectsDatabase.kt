/*
 * Room database holding the ArEffect table at schema version 3. buildDatabase opens the file named
 * Effects and registers both migrations, so an older file is upgraded step by step from version 1
 * or 2.
 */
package com.fenriro.sdk.arcloud.data.source.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

/**
 * The Room Database that contains the Effect table.
 */
@Database(entities = [
    ArEffect::class
], version = 3, exportSchema = false)

abstract class EffectsDatabase : RoomDatabase() {

    abstract fun effectDao(): ArEffectDao

    companion object {
        fun buildDatabase(context: Context): EffectsDatabase {
            // The application context is used so the database does not keep a shorter-lived
            // context alive.
            return Room.databaseBuilder(context.applicationContext,
                    EffectsDatabase::class.java, "Effects")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .build()
        }
    }
}
