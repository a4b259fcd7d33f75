package app.bridato.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import app.bridato.data.database.entities.StudyStateEntity

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class StudyStateDao_Impl(
  __db: RoomDatabase,
) : StudyStateDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfStudyStateEntity: EntityInsertAdapter<StudyStateEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfStudyStateEntity = object : EntityInsertAdapter<StudyStateEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `study_state` (`id`,`participantId`,`supabaseUserId`,`studyStartedAtMillis`,`studyEndsAtMillis`,`exitCompletedAtMillis`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StudyStateEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.participantId)
        val _tmpSupabaseUserId: String? = entity.supabaseUserId
        if (_tmpSupabaseUserId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpSupabaseUserId)
        }
        statement.bindLong(4, entity.studyStartedAtMillis)
        statement.bindLong(5, entity.studyEndsAtMillis)
        val _tmpExitCompletedAtMillis: Long? = entity.exitCompletedAtMillis
        if (_tmpExitCompletedAtMillis == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpExitCompletedAtMillis)
        }
      }
    }
  }

  public override suspend fun get(): StudyStateEntity? {
    val _sql: String = "SELECT * FROM study_state WHERE id = 'study_state' LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfParticipantId: Int = getColumnIndexOrThrow(_stmt, "participantId")
        val _columnIndexOfSupabaseUserId: Int = getColumnIndexOrThrow(_stmt, "supabaseUserId")
        val _columnIndexOfStudyStartedAtMillis: Int = getColumnIndexOrThrow(_stmt, "studyStartedAtMillis")
        val _columnIndexOfStudyEndsAtMillis: Int = getColumnIndexOrThrow(_stmt, "studyEndsAtMillis")
        val _columnIndexOfExitCompletedAtMillis: Int = getColumnIndexOrThrow(_stmt, "exitCompletedAtMillis")
        val _result: StudyStateEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpParticipantId: String
          _tmpParticipantId = _stmt.getText(_columnIndexOfParticipantId)
          val _tmpSupabaseUserId: String?
          if (_stmt.isNull(_columnIndexOfSupabaseUserId)) {
            _tmpSupabaseUserId = null
          } else {
            _tmpSupabaseUserId = _stmt.getText(_columnIndexOfSupabaseUserId)
          }
          val _tmpStudyStartedAtMillis: Long
          _tmpStudyStartedAtMillis = _stmt.getLong(_columnIndexOfStudyStartedAtMillis)
          val _tmpStudyEndsAtMillis: Long
          _tmpStudyEndsAtMillis = _stmt.getLong(_columnIndexOfStudyEndsAtMillis)
          val _tmpExitCompletedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfExitCompletedAtMillis)) {
            _tmpExitCompletedAtMillis = null
          } else {
            _tmpExitCompletedAtMillis = _stmt.getLong(_columnIndexOfExitCompletedAtMillis)
          }
          _result = StudyStateEntity(_tmpId,_tmpParticipantId,_tmpSupabaseUserId,_tmpStudyStartedAtMillis,_tmpStudyEndsAtMillis,_tmpExitCompletedAtMillis)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun upsert(studyState: StudyStateEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStudyStateEntity.insert(_connection, studyState)
  }

  public override suspend fun markExitCompleted(exitCompletedAtMillis: Long): Unit {
    val _sql: String = "UPDATE study_state SET exitCompletedAtMillis = ? WHERE id = 'study_state'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, exitCompletedAtMillis)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
