/*
 * Defines the Room database holding one table, subscriptions, of SubscriptionStatus rows, and
 * hands out a single lazily built DAO over it. When Room opens the database it calls the open
 * delegate. createAllTables builds the table and records the identity hash in a new file,
 * onValidateSchema checks that an existing file still has the expected columns, and onOpen starts
 * the invalidation tracker. The tracker watches only subscriptions, which lets the DAO's getAll
 * flow emit again after inserts and deletes made through this database.
 */
package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("ktlint:standard:class-naming")
public class SubscriptionPurchasesDatabase_Impl : SubscriptionPurchasesDatabase() {
    /**
     * Created on the first call to subscriptionStatusDao and reused afterwards, so every caller
     * shares one DAO bound to this database.
     */
    private val _subscriptionStatusDao: Lazy<SubscriptionStatusDao> =
        lazy {
            SubscriptionStatusDao_Impl(this)
        }

    override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate: RoomOpenDelegate =
            object : RoomOpenDelegate(1, "6129ee47110baf5e94fd12b1d4ba9fda", "b94acf31069efe3e69d7a1d5550f24ae") {
                public override fun createAllTables(connection: SQLiteConnection) {
                    // Column names, types and NOT NULL flags must agree with onValidateSchema and
                    // with the insert SQL in SubscriptionStatusDao_Impl; IF NOT EXISTS leaves an
                    // existing table untouched.
                    connection.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionStatusJson` TEXT, `subAlreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `userId` INTEGER, `product` TEXT, `purchaseToken` TEXT, `hasUserCancelledSubscription` INTEGER, `subscriptionExpiresAt` TEXT)")
                    connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                    // OR REPLACE keeps a single row at the fixed id and overwrites any earlier
                    // hash.
                    connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6129ee47110baf5e94fd12b1d4ba9fda')")
                }

                public override fun dropAllTables(connection: SQLiteConnection) {
                    // Drops only the data table; room_master_table is left in place.
                    connection.execSQL("DROP TABLE IF EXISTS `subscriptions`")
                }

                public override fun onCreate(connection: SQLiteConnection) {
                }

                public override fun onOpen(connection: SQLiteConnection) {
                    // Runs on every open so that the tracker records the changes getAll's flow
                    // listens for.
                    internalInitInvalidationTracker(connection)
                }

                public override fun onPreMigrate(connection: SQLiteConnection) {
                    // Removes any FTS sync triggers before a migration, although this schema
                    // declares no FTS tables.
                    dropFtsSyncTriggers(connection)
                }

                public override fun onPostMigrate(connection: SQLiteConnection) {
                }

                public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                    val _columnsSubscriptions: MutableMap<String, TableInfo.Column> = mutableMapOf()
                    // The arguments are name, SQL type, NOT NULL, primary-key position and
                    // default. Only primaryKey has position 1, and the three NOT NULL columns
                    // match the CREATE statement.
                    _columnsSubscriptions.put("primaryKey", TableInfo.Column("primaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsSubscriptions.put("subscriptionStatusJson", TableInfo.Column("subscriptionStatusJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsSubscriptions.put("subAlreadyOwned", TableInfo.Column("subAlreadyOwned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsSubscriptions.put("isLocalPurchase", TableInfo.Column("isLocalPurchase", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsSubscriptions.put("userId", TableInfo.Column("userId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsSubscriptions.put("product", TableInfo.Column("product", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsSubscriptions.put("purchaseToken", TableInfo.Column("purchaseToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsSubscriptions.put("hasUserCancelledSubscription", TableInfo.Column("hasUserCancelledSubscription", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    _columnsSubscriptions.put("subscriptionExpiresAt", TableInfo.Column("subscriptionExpiresAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                    val _foreignKeysSubscriptions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                    val _indicesSubscriptions: MutableSet<TableInfo.Index> = mutableSetOf()
                    val _infoSubscriptions: TableInfo = TableInfo("subscriptions", _columnsSubscriptions, _foreignKeysSubscriptions, _indicesSubscriptions)
                    // Reads the table as it actually exists in the file. If, for example, the
                    // file's subAlreadyOwned column allowed NULL, the two would differ, and
                    // validation fails with both descriptions in the message.
                    val _existingSubscriptions: TableInfo = read(connection, "subscriptions")
                    if (!_infoSubscriptions.equals(_existingSubscriptions)) {
                        return RoomOpenDelegate.ValidationResult(false, "subscriptions(com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus).\n" +
                                " Expected:\n" + _infoSubscriptions + "\n" +
                                " Found:\n" + _existingSubscriptions)
                    }
                    return RoomOpenDelegate.ValidationResult(true, null)
                }
            }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        // There are no FTS shadow tables and no views, so the tracker observes subscriptions
        // alone.
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "subscriptions")
    }

    public override fun clearAllTables() {
        // false because the table has no foreign keys, so clearing needs no foreign-key handling.
        super.performClear(false, "subscriptions")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // The DAO reports an empty list, so no type converters need to be supplied.
        _typeConvertersMap.put(SubscriptionStatusDao::class, SubscriptionStatusDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        // No auto-migration specs or auto-migrations are declared at version 1.
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    public override fun subscriptionStatusDao(): SubscriptionStatusDao = _subscriptionStatusDao.value
}
