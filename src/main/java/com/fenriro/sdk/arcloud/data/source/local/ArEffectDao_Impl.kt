package com.fenriro.sdk.arcloud.`data`.source.local

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.fenriro.sdk.arcloud.`data`.source.model.ArEffect
import javax.`annotation`.processing.Generated
import kotlin.Boolean
import kotlin.Int
import kotlin.Long
import kotlin.String
import kotlin.Suppress
import kotlin.Unit
import kotlin.collections.List
import kotlin.collections.MutableList
import kotlin.collections.mutableListOf
import kotlin.reflect.KClass

/**
 * The DAO class that Room's processor writes for [ArEffectDao]: the SQL of its annotations, each row read into an
 * [ArEffect]; written out here because the build runs no annotation processor.
 */
@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ArEffectDao_Impl(
  __db: RoomDatabase,
) : ArEffectDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfArEffect: EntityInsertAdapter<ArEffect>

  private val __deleteAdapterOfArEffect: EntityDeleteOrUpdateAdapter<ArEffect>

  private val __updateAdapterOfArEffect: EntityDeleteOrUpdateAdapter<ArEffect>
  init {
    this.__db = __db
    this.__insertAdapterOfArEffect = object : EntityInsertAdapter<ArEffect>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ArEffect` (`id`,`name`,`uri`,`preview`,`eTag`,`isDefault`,`typeId`,`arType`,`downloadedAt`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ArEffect) {
        bindArEffect(statement, entity)
      }
    }
    this.__deleteAdapterOfArEffect = object : EntityDeleteOrUpdateAdapter<ArEffect>() {
      protected override fun createQuery(): String = "DELETE FROM `ArEffect` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ArEffect) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfArEffect = object : EntityDeleteOrUpdateAdapter<ArEffect>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `ArEffect` SET `id` = ?,`name` = ?,`uri` = ?,`preview` = ?,`eTag` = ?,`isDefault` = ?,`typeId` = ?,`arType` = ?,`downloadedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ArEffect) {
        bindArEffect(statement, entity)
        statement.bindLong(10, entity.id.toLong())
      }
    }
  }

  public override suspend fun insertAll(effect: List<ArEffect>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfArEffect.insert(_connection, effect)
  }

  public override suspend fun insertEffect(effect: ArEffect): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfArEffect.insert(_connection, effect)
  }

  public override suspend fun deleteEffect(arEffect: ArEffect): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfArEffect.handle(_connection, arEffect)
  }

  public override suspend fun updateEffect(task: ArEffect): Int = performSuspending(__db, false, true) { _connection ->
    var _result: Int = 0
    _result += __updateAdapterOfArEffect.handle(_connection, task)
    _result
  }

  public override fun observeEffects(): LiveData<List<ArEffect>> {
    val _sql: String = "SELECT * FROM ArEffect ORDER BY downloadedAt DESC"
    return __db.invalidationTracker.createLiveData(arrayOf("ArEffect"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readArEffects(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeEffectsByName(effectName: String): LiveData<ArEffect> {
    val _sql: String = "SELECT * FROM ArEffect WHERE name = ?"
    return __db.invalidationTracker.createLiveData(arrayOf("ArEffect"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, effectName)
        readArEffects(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    } as LiveData<ArEffect>
  }

  public override suspend fun getAll(): List<ArEffect> {
    val _sql: String = "SELECT * FROM ArEffect ORDER BY downloadedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readArEffects(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getEffectByName(name: String): ArEffect? {
    val _sql: String = "SELECT * FROM ArEffect WHERE name = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, name)
        readArEffects(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteEffects() {
    val _sql: String = "DELETE FROM ArEffect"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteInitialEffects() {
    val _sql: String = "DELETE FROM ArEffect WHERE isDefault = 1"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun bindArEffect(statement: SQLiteStatement, entity: ArEffect) {
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.uri)
    val _tmpPreview: String? = entity.preview
    if (_tmpPreview == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpPreview)
    }
    val _tmpETag: String? = entity.eTag
    if (_tmpETag == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpETag)
    }
    val _tmp: Int = if (entity.isDefault) 1 else 0
    statement.bindLong(6, _tmp.toLong())
    statement.bindLong(7, entity.typeId.toLong())
    statement.bindText(8, entity.arType)
    statement.bindLong(9, entity.downloadedAt)
  }

  private fun readArEffects(_stmt: SQLiteStatement): List<ArEffect> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfUri: Int = getColumnIndexOrThrow(_stmt, "uri")
    val _columnIndexOfPreview: Int = getColumnIndexOrThrow(_stmt, "preview")
    val _columnIndexOfETag: Int = getColumnIndexOrThrow(_stmt, "eTag")
    val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "isDefault")
    val _columnIndexOfTypeId: Int = getColumnIndexOrThrow(_stmt, "typeId")
    val _columnIndexOfArType: Int = getColumnIndexOrThrow(_stmt, "arType")
    val _columnIndexOfDownloadedAt: Int = getColumnIndexOrThrow(_stmt, "downloadedAt")
    val _result: MutableList<ArEffect> = mutableListOf()
    while (_stmt.step()) {
      val _tmpId: Int = _stmt.getLong(_columnIndexOfId).toInt()
      val _tmpName: String = _stmt.getText(_columnIndexOfName)
      val _tmpUri: String = _stmt.getText(_columnIndexOfUri)
      val _tmpPreview: String? = if (_stmt.isNull(_columnIndexOfPreview)) null else _stmt.getText(_columnIndexOfPreview)
      val _tmpETag: String? = if (_stmt.isNull(_columnIndexOfETag)) null else _stmt.getText(_columnIndexOfETag)
      val _tmpIsDefault: Boolean = _stmt.getLong(_columnIndexOfIsDefault).toInt() != 0
      val _tmpTypeId: Int = _stmt.getLong(_columnIndexOfTypeId).toInt()
      val _tmpArType: String = _stmt.getText(_columnIndexOfArType)
      val _item = ArEffect(_tmpId, _tmpName, _tmpUri, _tmpPreview, _tmpETag, _tmpIsDefault, _tmpTypeId, _tmpArType)
      val _tmpDownloadedAt: Long = _stmt.getLong(_columnIndexOfDownloadedAt)
      _item.downloadedAt = _tmpDownloadedAt
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
