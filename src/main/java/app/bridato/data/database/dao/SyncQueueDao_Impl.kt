package app.bridato.data.database.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import app.bridato.data.database.entities.SyncQueueEntity

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SyncQueueDao_Impl(
  __db: RoomDatabase,
) : SyncQueueDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSyncQueueEntity: SyncQueueEntityInsertAdapter
  init {
    this.__db = __db
    this.__insertAdapterOfSyncQueueEntity = SyncQueueEntityInsertAdapter()
  }

  public override suspend fun upsert(item: SyncQueueEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSyncQueueEntity.insert(_connection, item)
  }

  public override suspend fun getDueItems(nowMillis: Long): List<SyncQueueEntity> {
    val _sql: String = "SELECT * FROM sync_queue WHERE nextRetryAtMillis <= ? ORDER BY createdAtMillis ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, nowMillis)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTaskType: Int = getColumnIndexOrThrow(_stmt, "taskType")
        val _columnIndexOfRemotePath: Int = getColumnIndexOrThrow(_stmt, "remotePath")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _columnIndexOfLastAttemptAtMillis: Int = getColumnIndexOrThrow(_stmt, "lastAttemptAtMillis")
        val _columnIndexOfNextRetryAtMillis: Int = getColumnIndexOrThrow(_stmt, "nextRetryAtMillis")
        val _columnIndexOfLastErrorMessage: Int = getColumnIndexOrThrow(_stmt, "lastErrorMessage")
        val _result: MutableList<SyncQueueEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncQueueEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTaskType: String
          _tmpTaskType = _stmt.getText(_columnIndexOfTaskType)
          val _tmpRemotePath: String
          _tmpRemotePath = _stmt.getText(_columnIndexOfRemotePath)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmpCreatedAtMillis: Long
          _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          val _tmpLastAttemptAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastAttemptAtMillis)) {
            _tmpLastAttemptAtMillis = null
          } else {
            _tmpLastAttemptAtMillis = _stmt.getLong(_columnIndexOfLastAttemptAtMillis)
          }
          val _tmpNextRetryAtMillis: Long
          _tmpNextRetryAtMillis = _stmt.getLong(_columnIndexOfNextRetryAtMillis)
          val _tmpLastErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfLastErrorMessage)) {
            _tmpLastErrorMessage = null
          } else {
            _tmpLastErrorMessage = _stmt.getText(_columnIndexOfLastErrorMessage)
          }
          _item = SyncQueueEntity(_tmpId,_tmpTaskType,_tmpRemotePath,_tmpPayloadJson,_tmpAttemptCount,_tmpCreatedAtMillis,_tmpLastAttemptAtMillis,_tmpNextRetryAtMillis,_tmpLastErrorMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<SyncQueueEntity> {
    val _sql: String = "SELECT * FROM sync_queue"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTaskType: Int = getColumnIndexOrThrow(_stmt, "taskType")
        val _columnIndexOfRemotePath: Int = getColumnIndexOrThrow(_stmt, "remotePath")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfCreatedAtMillis: Int = getColumnIndexOrThrow(_stmt, "createdAtMillis")
        val _columnIndexOfLastAttemptAtMillis: Int = getColumnIndexOrThrow(_stmt, "lastAttemptAtMillis")
        val _columnIndexOfNextRetryAtMillis: Int = getColumnIndexOrThrow(_stmt, "nextRetryAtMillis")
        val _columnIndexOfLastErrorMessage: Int = getColumnIndexOrThrow(_stmt, "lastErrorMessage")
        val _result: MutableList<SyncQueueEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncQueueEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTaskType: String
          _tmpTaskType = _stmt.getText(_columnIndexOfTaskType)
          val _tmpRemotePath: String
          _tmpRemotePath = _stmt.getText(_columnIndexOfRemotePath)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmpCreatedAtMillis: Long
          _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
          val _tmpLastAttemptAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfLastAttemptAtMillis)) {
            _tmpLastAttemptAtMillis = null
          } else {
            _tmpLastAttemptAtMillis = _stmt.getLong(_columnIndexOfLastAttemptAtMillis)
          }
          val _tmpNextRetryAtMillis: Long
          _tmpNextRetryAtMillis = _stmt.getLong(_columnIndexOfNextRetryAtMillis)
          val _tmpLastErrorMessage: String?
          if (_stmt.isNull(_columnIndexOfLastErrorMessage)) {
            _tmpLastErrorMessage = null
          } else {
            _tmpLastErrorMessage = _stmt.getText(_columnIndexOfLastErrorMessage)
          }
          _item = SyncQueueEntity(_tmpId,_tmpTaskType,_tmpRemotePath,_tmpPayloadJson,_tmpAttemptCount,_tmpCreatedAtMillis,_tmpLastAttemptAtMillis,_tmpNextRetryAtMillis,_tmpLastErrorMessage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: String): Unit {
    val _sql: String = "DELETE FROM sync_queue WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOldFailedItems(cutoffMillis: Long, minAttempts: Int): Int {
    val _sql: String = "DELETE FROM sync_queue WHERE createdAtMillis < ? AND attemptCount >= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, cutoffMillis)
        _argIndex = 2
        _stmt.bindLong(_argIndex, minAttempts.toLong())
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
