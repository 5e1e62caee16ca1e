/*
 * Schema steps Room chains when opening an older effects database, taking version 1 to 2 and
 * version 2 to 3.
 */
package com.fenriro.sdk.arcloud.data.source.local

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE ArEffect ADD COLUMN arType TEXT NOT NULL DEFAULT ''")
    }
}

val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Every row is removed first, so no effect stored under version 2 survives this step.
        database.execSQL("DELETE FROM ArEffect")
        database.execSQL("ALTER TABLE ArEffect ADD COLUMN isDefault INTEGER NOT NULL DEFAULT 0")
    }
}
