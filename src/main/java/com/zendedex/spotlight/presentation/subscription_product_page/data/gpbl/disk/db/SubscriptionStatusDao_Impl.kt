/*
 * Implements SubscriptionStatusDao over the subscriptions table by mapping each SubscriptionStatus
 * field to a column by hand. insertAll and deleteAll run as suspending write transactions on the
 * database passed in. getAll returns a flow that runs its query again whenever the database's
 * invalidation tracker reports a change to subscriptions. Booleans are stored as 1 or 0 and
 * nullable fields as SQL NULL, and a zero primary key becomes NULL on insert so that the database
 * assigns one.
 */
package com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.disk.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:class-naming")
public class SubscriptionStatusDao_Impl(
    __db: RoomDatabase,
) : SubscriptionStatusDao {
    private val __db: RoomDatabase

    /**
     * Built once in init and reused for every insertAll call; it holds the insert SQL and the
     * binding of one entity.
     */
    private val __insertAdapterOfSubscriptionStatus: EntityInsertAdapter<SubscriptionStatus>

    init {
        this.__db = __db
        this.__insertAdapterOfSubscriptionStatus =
            object : EntityInsertAdapter<SubscriptionStatus>() {
                // nullif(?, 0) turns primaryKey 0 into NULL, so AUTOINCREMENT assigns a fresh key.
                // Any other value, say 5, overwrites the row with key 5 because of OR REPLACE.
                protected override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `subscriptions` (`primaryKey`,`subscriptionStatusJson`,`subAlreadyOwned`,`isLocalPurchase`,`userId`,`product`,`purchaseToken`,`hasUserCancelledSubscription`,`subscriptionExpiresAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

                protected override fun bind(
                    statement: SQLiteStatement,
                    entity: SubscriptionStatus,
                ) {
                    // Parameter indices 1 to 9 follow the column list in the insert SQL; changing
                    // one without the other stores values in the wrong columns.
                    statement.bindLong(1, entity.primaryKey.toLong())
                    // Each nullable field binds NULL when it is null, so it reads back as null in
                    // getAll.
                    val _tmpSubscriptionStatusJson: String? = entity.subscriptionStatusJson
                    if (_tmpSubscriptionStatusJson == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindText(2, _tmpSubscriptionStatusJson)
                    }
                    // subAlreadyOwned and isLocalPurchase are non-null and become 1 or 0 for their
                    // NOT NULL columns.
                    val _tmp: Int = if (entity.subAlreadyOwned) 1 else 0
                    statement.bindLong(3, _tmp.toLong())
                    val _tmp_1: Int = if (entity.isLocalPurchase) 1 else 0
                    statement.bindLong(4, _tmp_1.toLong())
                    val _tmpUserId: Int? = entity.userId
                    if (_tmpUserId == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindLong(5, _tmpUserId.toLong())
                    }
                    val _tmpProduct: String? = entity.product
                    if (_tmpProduct == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindText(6, _tmpProduct)
                    }
                    val _tmpPurchaseToken: String? = entity.purchaseToken
                    if (_tmpPurchaseToken == null) {
                        statement.bindNull(7)
                    } else {
                        statement.bindText(7, _tmpPurchaseToken)
                    }
                    val _tmpHasUserCancelledSubscription: Boolean? = entity.hasUserCancelledSubscription
                    // Three states survive storage: null binds NULL, true binds 1 and false binds
                    // 0.
                    val _tmp_2: Int? = if (_tmpHasUserCancelledSubscription == null) {
                        null
                    } else {
                        if (_tmpHasUserCancelledSubscription) 1 else 0
                    }
                    if (_tmp_2 == null) {
                        statement.bindNull(8)
                    } else {
                        statement.bindLong(8, _tmp_2.toLong())
                    }
                    val _tmpSubscriptionExpiresAt: String? = entity.subscriptionExpiresAt
                    if (_tmpSubscriptionExpiresAt == null) {
                        statement.bindNull(9)
                    } else {
                        statement.bindText(9, _tmpSubscriptionExpiresAt)
                    }
                }
            }
    }

    /**
     * The arguments ask for a writable connection inside a transaction, so the whole list is
     * inserted as one unit; an empty list inserts nothing.
     */
    public override suspend fun insertAll(subscriptions: List<SubscriptionStatus>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfSubscriptionStatus.insert(_connection, subscriptions)
    }

    public override fun getAll(): Flow<List<SubscriptionStatus>> {
        val _sql: String = "SELECT * FROM subscriptions"
        // Runs the block again each time the tracker reports that subscriptions changed, emitting
        // a fresh list; false means the read is not wrapped in a transaction.
        return createFlow(__db, false, arrayOf<String>("subscriptions")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Indices are looked up by name once, before stepping; a missing column throws
                // instead of producing a misread row.
                val _columnIndexOfPrimaryKey: Int = getColumnIndexOrThrow(_stmt, "primaryKey")
                val _columnIndexOfSubscriptionStatusJson: Int = getColumnIndexOrThrow(_stmt, "subscriptionStatusJson")
                val _columnIndexOfSubAlreadyOwned: Int = getColumnIndexOrThrow(_stmt, "subAlreadyOwned")
                val _columnIndexOfIsLocalPurchase: Int = getColumnIndexOrThrow(_stmt, "isLocalPurchase")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfProduct: Int = getColumnIndexOrThrow(_stmt, "product")
                val _columnIndexOfPurchaseToken: Int = getColumnIndexOrThrow(_stmt, "purchaseToken")
                val _columnIndexOfHasUserCancelledSubscription: Int = getColumnIndexOrThrow(_stmt, "hasUserCancelledSubscription")
                val _columnIndexOfSubscriptionExpiresAt: Int = getColumnIndexOrThrow(_stmt, "subscriptionExpiresAt")
                val _result: MutableList<SubscriptionStatus> = mutableListOf()
                // Each step moves to the next row; an empty table leaves the loop at once, and the
                // flow emits an empty list.
                while (_stmt.step()) {
                    val _item: SubscriptionStatus
                    val _tmpPrimaryKey: Int
                    _tmpPrimaryKey = _stmt.getLong(_columnIndexOfPrimaryKey).toInt()
                    val _tmpSubscriptionStatusJson: String?
                    if (_stmt.isNull(_columnIndexOfSubscriptionStatusJson)) {
                        _tmpSubscriptionStatusJson = null
                    } else {
                        _tmpSubscriptionStatusJson = _stmt.getText(_columnIndexOfSubscriptionStatusJson)
                    }
                    val _tmpSubAlreadyOwned: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfSubAlreadyOwned).toInt()
                    // Any non-zero value reads as true, so a stored 2 gives true, and only 0 gives
                    // false.
                    _tmpSubAlreadyOwned = _tmp != 0
                    val _tmpIsLocalPurchase: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfIsLocalPurchase).toInt()
                    _tmpIsLocalPurchase = _tmp_1 != 0
                    val _tmpUserId: Int?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
                    }
                    val _tmpProduct: String?
                    if (_stmt.isNull(_columnIndexOfProduct)) {
                        _tmpProduct = null
                    } else {
                        _tmpProduct = _stmt.getText(_columnIndexOfProduct)
                    }
                    val _tmpPurchaseToken: String?
                    if (_stmt.isNull(_columnIndexOfPurchaseToken)) {
                        _tmpPurchaseToken = null
                    } else {
                        _tmpPurchaseToken = _stmt.getText(_columnIndexOfPurchaseToken)
                    }
                    val _tmpHasUserCancelledSubscription: Boolean?
                    val _tmp_2: Int?
                    if (_stmt.isNull(_columnIndexOfHasUserCancelledSubscription)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getLong(_columnIndexOfHasUserCancelledSubscription).toInt()
                    }
                    // NULL stays null, and otherwise non-zero maps to true, mirroring the three
                    // states used in bind.
                    _tmpHasUserCancelledSubscription = _tmp_2?.let { it != 0 }
                    val _tmpSubscriptionExpiresAt: String?
                    if (_stmt.isNull(_columnIndexOfSubscriptionExpiresAt)) {
                        _tmpSubscriptionExpiresAt = null
                    } else {
                        _tmpSubscriptionExpiresAt = _stmt.getText(_columnIndexOfSubscriptionExpiresAt)
                    }
                    _item = SubscriptionStatus(
                        primaryKey = _tmpPrimaryKey,
                        subscriptionStatusJson = _tmpSubscriptionStatusJson,
                        subAlreadyOwned = _tmpSubAlreadyOwned,
                        isLocalPurchase = _tmpIsLocalPurchase,
                        userId = _tmpUserId,
                        product = _tmpProduct,
                        purchaseToken = _tmpPurchaseToken,
                        hasUserCancelledSubscription = _tmpHasUserCancelledSubscription,
                        subscriptionExpiresAt = _tmpSubscriptionExpiresAt,
                    )
                    _result.add(_item)
                }
                _result
            } finally {
                // Closes the statement even when a column lookup or row read throws.
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM subscriptions"
        // One step runs the DELETE, and use closes the statement afterwards; the transaction from
        // performSuspending wraps it.
        _connection.prepare(_sql).use { _stmt ->
            _stmt.step()
        }
    }

    public companion object {
        /**
         * Empty, so the database's getRequiredTypeConverterClasses reports no converters for this
         * DAO.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
