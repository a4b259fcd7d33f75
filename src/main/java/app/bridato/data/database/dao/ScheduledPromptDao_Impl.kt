/*
 * Stores and reads scheduled prompt rows in the `scheduled_prompts` table of a Room database,
 * mapping each row to a `ScheduledPromptEntity` with seven columns. Writes go through a single
 * insert adapter that replaces conflicting rows, or through UPDATE and DELETE statements that bind
 * their parameters by 1-based position. Reads look up column positions by name, then copy each row
 * field by field, turning SQL NULL into Kotlin null for `firedAtMillis` and `linkedSessionId`. The
 * only shared state is the database handle and the adapter, both set once at construction.
 * `observeAll` re-runs its query whenever the table changes, while the other reads run once per
 * call.
 */
package app.bridato.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import app.bridato.data.database.entities.ScheduledPromptEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

/**
 * Each public method runs one SQL statement on a connection borrowed from the database, and each
 * prepared statement is closed in a `finally` block so that a failure while binding or reading
 * does not leave it open.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ScheduledPromptDao_Impl(
  __db: RoomDatabase,
) : ScheduledPromptDao {
  /**
   * Source of every connection used here; its table invalidation tracking is also what makes
   * `observeAll` emit again after writes.
   */
  private val __db: RoomDatabase

  /**
   * Shared by `upsert` and `upsertAll`, so both use the same SQL and the same binding order.
   */
  private val __insertAdapterOfScheduledPromptEntity: EntityInsertAdapter<ScheduledPromptEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfScheduledPromptEntity = object : EntityInsertAdapter<ScheduledPromptEntity>() {
      // `OR REPLACE` means a row that collides on a uniqueness constraint is deleted and the new
      // row is written whole. For example, upserting an entity whose `firedAtMillis` is null over
      // a row that had already fired clears that timestamp.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `scheduled_prompts` (`id`,`scheduledTimeMillis`,`bucket`,`studyCondition`,`status`,`firedAtMillis`,`linkedSessionId`) VALUES (?,?,?,?,?,?,?)"

      // The bind positions 1 to 7 must follow the column order in `createQuery`; swapping two
      // `bind` calls would store values in the wrong columns without raising an error.
      protected override fun bind(statement: SQLiteStatement, entity: ScheduledPromptEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.scheduledTimeMillis)
        statement.bindText(3, entity.bucket)
        statement.bindText(4, entity.studyCondition)
        statement.bindText(5, entity.status)
        // The nullable fields need an explicit `bindNull`, because `bindLong` and `bindText` take
        // non-null values.
        val _tmpFiredAtMillis: Long? = entity.firedAtMillis
        if (_tmpFiredAtMillis == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpFiredAtMillis)
        }
        val _tmpLinkedSessionId: String? = entity.linkedSessionId
        if (_tmpLinkedSessionId == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpLinkedSessionId)
        }
      }
    }
  }

  /**
   * The flags run this as a write (`isReadOnly` false) inside a transaction.
   */
  public override suspend fun upsert(prompt: ScheduledPromptEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScheduledPromptEntity.insert(_connection, prompt)
  }

  /**
   * Every entity in the list is written within one transaction, so an exception partway through
   * rolls back the earlier inserts. An empty list writes nothing, and if two entries collide, the
   * later one replaces the earlier one.
   */
  public override suspend fun upsertAll(prompts: List<ScheduledPromptEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScheduledPromptEntity.insert(_connection, prompts)
  }

  public override fun observeAll(): Flow<List<ScheduledPromptEntity>> {
    // Sorted by time, earliest first; rows with equal times come back in no guaranteed order.
    val _sql: String = "SELECT * FROM scheduled_prompts ORDER BY scheduledTimeMillis ASC"
    // Emits the mapped list once, then emits a fresh list each time `scheduled_prompts` is
    // reported as changed.
    return createFlow(__db, false, arrayOf("scheduled_prompts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name rather than assumed from `SELECT *` order; a
        // missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduledTimeMillis: Int = getColumnIndexOrThrow(_stmt, "scheduledTimeMillis")
        val _columnIndexOfBucket: Int = getColumnIndexOrThrow(_stmt, "bucket")
        val _columnIndexOfStudyCondition: Int = getColumnIndexOrThrow(_stmt, "studyCondition")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfFiredAtMillis: Int = getColumnIndexOrThrow(_stmt, "firedAtMillis")
        val _columnIndexOfLinkedSessionId: Int = getColumnIndexOrThrow(_stmt, "linkedSessionId")
        val _result: MutableList<ScheduledPromptEntity> = mutableListOf()
        // Each `step()` moves to the next row and returns false after the last one, so an empty
        // table yields an empty list.
        while (_stmt.step()) {
          val _item: ScheduledPromptEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpScheduledTimeMillis: Long
          _tmpScheduledTimeMillis = _stmt.getLong(_columnIndexOfScheduledTimeMillis)
          val _tmpBucket: String
          _tmpBucket = _stmt.getText(_columnIndexOfBucket)
          val _tmpStudyCondition: String
          _tmpStudyCondition = _stmt.getText(_columnIndexOfStudyCondition)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          // `isNull` is checked first because SQLite reads NULL as 0 through `getLong`, which
          // would be indistinguishable from a real timestamp of 0.
          val _tmpFiredAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfFiredAtMillis)) {
            _tmpFiredAtMillis = null
          } else {
            _tmpFiredAtMillis = _stmt.getLong(_columnIndexOfFiredAtMillis)
          }
          val _tmpLinkedSessionId: String?
          if (_stmt.isNull(_columnIndexOfLinkedSessionId)) {
            _tmpLinkedSessionId = null
          } else {
            _tmpLinkedSessionId = _stmt.getText(_columnIndexOfLinkedSessionId)
          }
          _item = ScheduledPromptEntity(_tmpId,_tmpScheduledTimeMillis,_tmpBucket,_tmpStudyCondition,_tmpStatus,_tmpFiredAtMillis,_tmpLinkedSessionId)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs on success, on an exception and when the flow's collector is cancelled mid-query.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as `observeAll`, but this returns a single read-only snapshot and
   * does not track later changes.
   */
  public override suspend fun getAll(): List<ScheduledPromptEntity> {
    val _sql: String = "SELECT * FROM scheduled_prompts ORDER BY scheduledTimeMillis ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduledTimeMillis: Int = getColumnIndexOrThrow(_stmt, "scheduledTimeMillis")
        val _columnIndexOfBucket: Int = getColumnIndexOrThrow(_stmt, "bucket")
        val _columnIndexOfStudyCondition: Int = getColumnIndexOrThrow(_stmt, "studyCondition")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfFiredAtMillis: Int = getColumnIndexOrThrow(_stmt, "firedAtMillis")
        val _columnIndexOfLinkedSessionId: Int = getColumnIndexOrThrow(_stmt, "linkedSessionId")
        val _result: MutableList<ScheduledPromptEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ScheduledPromptEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpScheduledTimeMillis: Long
          _tmpScheduledTimeMillis = _stmt.getLong(_columnIndexOfScheduledTimeMillis)
          val _tmpBucket: String
          _tmpBucket = _stmt.getText(_columnIndexOfBucket)
          val _tmpStudyCondition: String
          _tmpStudyCondition = _stmt.getText(_columnIndexOfStudyCondition)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpFiredAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfFiredAtMillis)) {
            _tmpFiredAtMillis = null
          } else {
            _tmpFiredAtMillis = _stmt.getLong(_columnIndexOfFiredAtMillis)
          }
          val _tmpLinkedSessionId: String?
          if (_stmt.isNull(_columnIndexOfLinkedSessionId)) {
            _tmpLinkedSessionId = null
          } else {
            _tmpLinkedSessionId = _stmt.getText(_columnIndexOfLinkedSessionId)
          }
          _item = ScheduledPromptEntity(_tmpId,_tmpScheduledTimeMillis,_tmpBucket,_tmpStudyCondition,_tmpStatus,_tmpFiredAtMillis,_tmpLinkedSessionId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has this id; `LIMIT 1` stops the query at the first match.
   */
  public override suspend fun getById(id: String): ScheduledPromptEntity? {
    val _sql: String = "SELECT * FROM scheduled_prompts WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameters must be bound before the first `step()`, since stepping executes the query
        // with whatever is bound at that point.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduledTimeMillis: Int = getColumnIndexOrThrow(_stmt, "scheduledTimeMillis")
        val _columnIndexOfBucket: Int = getColumnIndexOrThrow(_stmt, "bucket")
        val _columnIndexOfStudyCondition: Int = getColumnIndexOrThrow(_stmt, "studyCondition")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfFiredAtMillis: Int = getColumnIndexOrThrow(_stmt, "firedAtMillis")
        val _columnIndexOfLinkedSessionId: Int = getColumnIndexOrThrow(_stmt, "linkedSessionId")
        // A single `step()` is enough here because `LIMIT 1` allows at most one row.
        val _result: ScheduledPromptEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpScheduledTimeMillis: Long
          _tmpScheduledTimeMillis = _stmt.getLong(_columnIndexOfScheduledTimeMillis)
          val _tmpBucket: String
          _tmpBucket = _stmt.getText(_columnIndexOfBucket)
          val _tmpStudyCondition: String
          _tmpStudyCondition = _stmt.getText(_columnIndexOfStudyCondition)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpFiredAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfFiredAtMillis)) {
            _tmpFiredAtMillis = null
          } else {
            _tmpFiredAtMillis = _stmt.getLong(_columnIndexOfFiredAtMillis)
          }
          val _tmpLinkedSessionId: String?
          if (_stmt.isNull(_columnIndexOfLinkedSessionId)) {
            _tmpLinkedSessionId = null
          } else {
            _tmpLinkedSessionId = _stmt.getText(_columnIndexOfLinkedSessionId)
          }
          _result = ScheduledPromptEntity(_tmpId,_tmpScheduledTimeMillis,_tmpBucket,_tmpStudyCondition,_tmpStatus,_tmpFiredAtMillis,_tmpLinkedSessionId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The range is half-open, `[dayStartMillis, dayEndMillis)`. With a start of 0 and an end of
   * 86_400_000, prompts at 0 and at 86_399_999 are returned, while one at exactly 86_400_000 is
   * left for the range that starts there. An end value at or below the start returns an empty
   * list.
   */
  public override suspend fun getForDay(dayStartMillis: Long, dayEndMillis: Long): List<ScheduledPromptEntity> {
    val _sql: String = """
        SELECT * FROM scheduled_prompts
        WHERE scheduledTimeMillis >= ?
          AND scheduledTimeMillis < ?
        ORDER BY scheduledTimeMillis ASC
    """
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dayStartMillis)
        _argIndex = 2
        _stmt.bindLong(_argIndex, dayEndMillis)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduledTimeMillis: Int = getColumnIndexOrThrow(_stmt, "scheduledTimeMillis")
        val _columnIndexOfBucket: Int = getColumnIndexOrThrow(_stmt, "bucket")
        val _columnIndexOfStudyCondition: Int = getColumnIndexOrThrow(_stmt, "studyCondition")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfFiredAtMillis: Int = getColumnIndexOrThrow(_stmt, "firedAtMillis")
        val _columnIndexOfLinkedSessionId: Int = getColumnIndexOrThrow(_stmt, "linkedSessionId")
        val _result: MutableList<ScheduledPromptEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ScheduledPromptEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpScheduledTimeMillis: Long
          _tmpScheduledTimeMillis = _stmt.getLong(_columnIndexOfScheduledTimeMillis)
          val _tmpBucket: String
          _tmpBucket = _stmt.getText(_columnIndexOfBucket)
          val _tmpStudyCondition: String
          _tmpStudyCondition = _stmt.getText(_columnIndexOfStudyCondition)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpFiredAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfFiredAtMillis)) {
            _tmpFiredAtMillis = null
          } else {
            _tmpFiredAtMillis = _stmt.getLong(_columnIndexOfFiredAtMillis)
          }
          val _tmpLinkedSessionId: String?
          if (_stmt.isNull(_columnIndexOfLinkedSessionId)) {
            _tmpLinkedSessionId = null
          } else {
            _tmpLinkedSessionId = _stmt.getText(_columnIndexOfLinkedSessionId)
          }
          _item = ScheduledPromptEntity(_tmpId,_tmpScheduledTimeMillis,_tmpBucket,_tmpStudyCondition,_tmpStatus,_tmpFiredAtMillis,_tmpLinkedSessionId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets `status` and `firedAtMillis` together in one statement. An id that matches no row changes
   * nothing and raises no error, because the number of affected rows is not reported back.
   */
  public override suspend fun markFired(
    id: String,
    status: String,
    firedAtMillis: Long,
  ): Unit {
    val _sql: String = "UPDATE scheduled_prompts SET status = ?, firedAtMillis = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, firedAtMillis)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        // For an UPDATE, one `step()` executes the whole statement; its boolean result is ignored
        // because no rows are returned.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only `status`; `firedAtMillis` and `linkedSessionId` keep their stored values.
   */
  public override suspend fun updateStatus(id: String, status: String): Unit {
    val _sql: String = "UPDATE scheduled_prompts SET status = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The session link and the new status are written in one statement, so a reader never sees one
   * changed without the other.
   */
  public override suspend fun linkSessionAndUpdateStatus(
    id: String,
    status: String,
    linkedSessionId: String,
  ): Unit {
    val _sql: String = "UPDATE scheduled_prompts SET status = ?, linkedSessionId = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindText(_argIndex, linkedSessionId)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row; active `observeAll` collectors then receive an empty list.
   */
  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM scheduled_prompts"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same half-open bounds as `getForDay`, so calling both with the same arguments targets
   * exactly the same rows.
   */
  public override suspend fun deleteForDay(dayStartMillis: Long, dayEndMillis: Long): Unit {
    val _sql: String = """
        DELETE FROM scheduled_prompts
        WHERE scheduledTimeMillis >= ?
          AND scheduledTimeMillis < ?
    """
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dayStartMillis)
        _argIndex = 2
        _stmt.bindLong(_argIndex, dayEndMillis)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to a `String` or `Long`, so no type converters are
     * involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
