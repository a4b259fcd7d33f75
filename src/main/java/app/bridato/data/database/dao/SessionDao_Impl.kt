package app.bridato.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.bridato.data.database.entities.SessionEntity
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SessionDao_Impl(
  __db: RoomDatabase,
) : SessionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSessionEntity: EntityInsertAdapter<SessionEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSessionEntity = object : EntityInsertAdapter<SessionEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sessions` (`id`,`triggerType`,`studyCondition`,`status`,`startedAtMillis`,`completedAtMillis`,`cancelledAtMillis`,`scheduledPromptId`,`preEmaJson`,`interventionJson`,`postEmaJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SessionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.triggerType)
        statement.bindText(3, entity.studyCondition)
        statement.bindText(4, entity.status)
        statement.bindLong(5, entity.startedAtMillis)
        val _tmpCompletedAtMillis: Long? = entity.completedAtMillis
        if (_tmpCompletedAtMillis == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpCompletedAtMillis)
        }
        val _tmpCancelledAtMillis: Long? = entity.cancelledAtMillis
        if (_tmpCancelledAtMillis == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpCancelledAtMillis)
        }
        val _tmpScheduledPromptId: String? = entity.scheduledPromptId
        if (_tmpScheduledPromptId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpScheduledPromptId)
        }
        val _tmpPreEmaJson: String? = entity.preEmaJson
        if (_tmpPreEmaJson == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPreEmaJson)
        }
        val _tmpInterventionJson: String? = entity.interventionJson
        if (_tmpInterventionJson == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpInterventionJson)
        }
        val _tmpPostEmaJson: String? = entity.postEmaJson
        if (_tmpPostEmaJson == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpPostEmaJson)
        }
      }
    }
  }

  public override suspend fun upsert(session: SessionEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfSessionEntity.insert(_connection, session)
  }

  public override suspend fun upsertAll(sessions: List<SessionEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSessionEntity.insert(_connection, sessions)
  }

  public override fun observeAll(): Flow<List<SessionEntity>> {
    val _sql: String = "SELECT * FROM sessions ORDER BY startedAtMillis DESC"
    return createFlow(__db, false, arrayOf("sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggerType: Int = getColumnIndexOrThrow(_stmt, "triggerType")
        val _columnIndexOfStudyCondition: Int = getColumnIndexOrThrow(_stmt, "studyCondition")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartedAtMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtMillis")
        val _columnIndexOfCompletedAtMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtMillis")
        val _columnIndexOfCancelledAtMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtMillis")
        val _columnIndexOfScheduledPromptId: Int = getColumnIndexOrThrow(_stmt, "scheduledPromptId")
        val _columnIndexOfPreEmaJson: Int = getColumnIndexOrThrow(_stmt, "preEmaJson")
        val _columnIndexOfInterventionJson: Int = getColumnIndexOrThrow(_stmt, "interventionJson")
        val _columnIndexOfPostEmaJson: Int = getColumnIndexOrThrow(_stmt, "postEmaJson")
        val _result: MutableList<SessionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SessionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTriggerType: String
          _tmpTriggerType = _stmt.getText(_columnIndexOfTriggerType)
          val _tmpStudyCondition: String
          _tmpStudyCondition = _stmt.getText(_columnIndexOfStudyCondition)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartedAtMillis: Long
          _tmpStartedAtMillis = _stmt.getLong(_columnIndexOfStartedAtMillis)
          val _tmpCompletedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtMillis)) {
            _tmpCompletedAtMillis = null
          } else {
            _tmpCompletedAtMillis = _stmt.getLong(_columnIndexOfCompletedAtMillis)
          }
          val _tmpCancelledAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtMillis)) {
            _tmpCancelledAtMillis = null
          } else {
            _tmpCancelledAtMillis = _stmt.getLong(_columnIndexOfCancelledAtMillis)
          }
          val _tmpScheduledPromptId: String?
          if (_stmt.isNull(_columnIndexOfScheduledPromptId)) {
            _tmpScheduledPromptId = null
          } else {
            _tmpScheduledPromptId = _stmt.getText(_columnIndexOfScheduledPromptId)
          }
          val _tmpPreEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPreEmaJson)) {
            _tmpPreEmaJson = null
          } else {
            _tmpPreEmaJson = _stmt.getText(_columnIndexOfPreEmaJson)
          }
          val _tmpInterventionJson: String?
          if (_stmt.isNull(_columnIndexOfInterventionJson)) {
            _tmpInterventionJson = null
          } else {
            _tmpInterventionJson = _stmt.getText(_columnIndexOfInterventionJson)
          }
          val _tmpPostEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPostEmaJson)) {
            _tmpPostEmaJson = null
          } else {
            _tmpPostEmaJson = _stmt.getText(_columnIndexOfPostEmaJson)
          }
          _item =
              SessionEntity(_tmpId,_tmpTriggerType,_tmpStudyCondition,_tmpStatus,_tmpStartedAtMillis,_tmpCompletedAtMillis,_tmpCancelledAtMillis,_tmpScheduledPromptId,_tmpPreEmaJson,_tmpInterventionJson,_tmpPostEmaJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<SessionEntity> {
    val _sql: String = "SELECT * FROM sessions ORDER BY startedAtMillis DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggerType: Int = getColumnIndexOrThrow(_stmt, "triggerType")
        val _columnIndexOfStudyCondition: Int = getColumnIndexOrThrow(_stmt, "studyCondition")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartedAtMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtMillis")
        val _columnIndexOfCompletedAtMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtMillis")
        val _columnIndexOfCancelledAtMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtMillis")
        val _columnIndexOfScheduledPromptId: Int = getColumnIndexOrThrow(_stmt, "scheduledPromptId")
        val _columnIndexOfPreEmaJson: Int = getColumnIndexOrThrow(_stmt, "preEmaJson")
        val _columnIndexOfInterventionJson: Int = getColumnIndexOrThrow(_stmt, "interventionJson")
        val _columnIndexOfPostEmaJson: Int = getColumnIndexOrThrow(_stmt, "postEmaJson")
        val _result: MutableList<SessionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SessionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTriggerType: String
          _tmpTriggerType = _stmt.getText(_columnIndexOfTriggerType)
          val _tmpStudyCondition: String
          _tmpStudyCondition = _stmt.getText(_columnIndexOfStudyCondition)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartedAtMillis: Long
          _tmpStartedAtMillis = _stmt.getLong(_columnIndexOfStartedAtMillis)
          val _tmpCompletedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtMillis)) {
            _tmpCompletedAtMillis = null
          } else {
            _tmpCompletedAtMillis = _stmt.getLong(_columnIndexOfCompletedAtMillis)
          }
          val _tmpCancelledAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtMillis)) {
            _tmpCancelledAtMillis = null
          } else {
            _tmpCancelledAtMillis = _stmt.getLong(_columnIndexOfCancelledAtMillis)
          }
          val _tmpScheduledPromptId: String?
          if (_stmt.isNull(_columnIndexOfScheduledPromptId)) {
            _tmpScheduledPromptId = null
          } else {
            _tmpScheduledPromptId = _stmt.getText(_columnIndexOfScheduledPromptId)
          }
          val _tmpPreEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPreEmaJson)) {
            _tmpPreEmaJson = null
          } else {
            _tmpPreEmaJson = _stmt.getText(_columnIndexOfPreEmaJson)
          }
          val _tmpInterventionJson: String?
          if (_stmt.isNull(_columnIndexOfInterventionJson)) {
            _tmpInterventionJson = null
          } else {
            _tmpInterventionJson = _stmt.getText(_columnIndexOfInterventionJson)
          }
          val _tmpPostEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPostEmaJson)) {
            _tmpPostEmaJson = null
          } else {
            _tmpPostEmaJson = _stmt.getText(_columnIndexOfPostEmaJson)
          }
          _item =
              SessionEntity(_tmpId,_tmpTriggerType,_tmpStudyCondition,_tmpStatus,_tmpStartedAtMillis,_tmpCompletedAtMillis,_tmpCancelledAtMillis,_tmpScheduledPromptId,_tmpPreEmaJson,_tmpInterventionJson,_tmpPostEmaJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getById(id: String): SessionEntity? {
    val _sql: String = "SELECT * FROM sessions WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggerType: Int = getColumnIndexOrThrow(_stmt, "triggerType")
        val _columnIndexOfStudyCondition: Int = getColumnIndexOrThrow(_stmt, "studyCondition")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartedAtMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtMillis")
        val _columnIndexOfCompletedAtMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtMillis")
        val _columnIndexOfCancelledAtMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtMillis")
        val _columnIndexOfScheduledPromptId: Int = getColumnIndexOrThrow(_stmt, "scheduledPromptId")
        val _columnIndexOfPreEmaJson: Int = getColumnIndexOrThrow(_stmt, "preEmaJson")
        val _columnIndexOfInterventionJson: Int = getColumnIndexOrThrow(_stmt, "interventionJson")
        val _columnIndexOfPostEmaJson: Int = getColumnIndexOrThrow(_stmt, "postEmaJson")
        val _result: SessionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTriggerType: String
          _tmpTriggerType = _stmt.getText(_columnIndexOfTriggerType)
          val _tmpStudyCondition: String
          _tmpStudyCondition = _stmt.getText(_columnIndexOfStudyCondition)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartedAtMillis: Long
          _tmpStartedAtMillis = _stmt.getLong(_columnIndexOfStartedAtMillis)
          val _tmpCompletedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtMillis)) {
            _tmpCompletedAtMillis = null
          } else {
            _tmpCompletedAtMillis = _stmt.getLong(_columnIndexOfCompletedAtMillis)
          }
          val _tmpCancelledAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtMillis)) {
            _tmpCancelledAtMillis = null
          } else {
            _tmpCancelledAtMillis = _stmt.getLong(_columnIndexOfCancelledAtMillis)
          }
          val _tmpScheduledPromptId: String?
          if (_stmt.isNull(_columnIndexOfScheduledPromptId)) {
            _tmpScheduledPromptId = null
          } else {
            _tmpScheduledPromptId = _stmt.getText(_columnIndexOfScheduledPromptId)
          }
          val _tmpPreEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPreEmaJson)) {
            _tmpPreEmaJson = null
          } else {
            _tmpPreEmaJson = _stmt.getText(_columnIndexOfPreEmaJson)
          }
          val _tmpInterventionJson: String?
          if (_stmt.isNull(_columnIndexOfInterventionJson)) {
            _tmpInterventionJson = null
          } else {
            _tmpInterventionJson = _stmt.getText(_columnIndexOfInterventionJson)
          }
          val _tmpPostEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPostEmaJson)) {
            _tmpPostEmaJson = null
          } else {
            _tmpPostEmaJson = _stmt.getText(_columnIndexOfPostEmaJson)
          }
          _result =
              SessionEntity(_tmpId,_tmpTriggerType,_tmpStudyCondition,_tmpStatus,_tmpStartedAtMillis,_tmpCompletedAtMillis,_tmpCancelledAtMillis,_tmpScheduledPromptId,_tmpPreEmaJson,_tmpInterventionJson,_tmpPostEmaJson)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByTriggerType(triggerType: String): List<SessionEntity> {
    val _sql: String = "SELECT * FROM sessions WHERE triggerType = ? ORDER BY startedAtMillis DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, triggerType)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggerType: Int = getColumnIndexOrThrow(_stmt, "triggerType")
        val _columnIndexOfStudyCondition: Int = getColumnIndexOrThrow(_stmt, "studyCondition")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartedAtMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtMillis")
        val _columnIndexOfCompletedAtMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtMillis")
        val _columnIndexOfCancelledAtMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtMillis")
        val _columnIndexOfScheduledPromptId: Int = getColumnIndexOrThrow(_stmt, "scheduledPromptId")
        val _columnIndexOfPreEmaJson: Int = getColumnIndexOrThrow(_stmt, "preEmaJson")
        val _columnIndexOfInterventionJson: Int = getColumnIndexOrThrow(_stmt, "interventionJson")
        val _columnIndexOfPostEmaJson: Int = getColumnIndexOrThrow(_stmt, "postEmaJson")
        val _result: MutableList<SessionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SessionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTriggerType: String
          _tmpTriggerType = _stmt.getText(_columnIndexOfTriggerType)
          val _tmpStudyCondition: String
          _tmpStudyCondition = _stmt.getText(_columnIndexOfStudyCondition)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartedAtMillis: Long
          _tmpStartedAtMillis = _stmt.getLong(_columnIndexOfStartedAtMillis)
          val _tmpCompletedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtMillis)) {
            _tmpCompletedAtMillis = null
          } else {
            _tmpCompletedAtMillis = _stmt.getLong(_columnIndexOfCompletedAtMillis)
          }
          val _tmpCancelledAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtMillis)) {
            _tmpCancelledAtMillis = null
          } else {
            _tmpCancelledAtMillis = _stmt.getLong(_columnIndexOfCancelledAtMillis)
          }
          val _tmpScheduledPromptId: String?
          if (_stmt.isNull(_columnIndexOfScheduledPromptId)) {
            _tmpScheduledPromptId = null
          } else {
            _tmpScheduledPromptId = _stmt.getText(_columnIndexOfScheduledPromptId)
          }
          val _tmpPreEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPreEmaJson)) {
            _tmpPreEmaJson = null
          } else {
            _tmpPreEmaJson = _stmt.getText(_columnIndexOfPreEmaJson)
          }
          val _tmpInterventionJson: String?
          if (_stmt.isNull(_columnIndexOfInterventionJson)) {
            _tmpInterventionJson = null
          } else {
            _tmpInterventionJson = _stmt.getText(_columnIndexOfInterventionJson)
          }
          val _tmpPostEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPostEmaJson)) {
            _tmpPostEmaJson = null
          } else {
            _tmpPostEmaJson = _stmt.getText(_columnIndexOfPostEmaJson)
          }
          _item =
              SessionEntity(_tmpId,_tmpTriggerType,_tmpStudyCondition,_tmpStatus,_tmpStartedAtMillis,_tmpCompletedAtMillis,_tmpCancelledAtMillis,_tmpScheduledPromptId,_tmpPreEmaJson,_tmpInterventionJson,_tmpPostEmaJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByStatus(status: String): List<SessionEntity> {
    val _sql: String = "SELECT * FROM sessions WHERE status = ? ORDER BY startedAtMillis DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggerType: Int = getColumnIndexOrThrow(_stmt, "triggerType")
        val _columnIndexOfStudyCondition: Int = getColumnIndexOrThrow(_stmt, "studyCondition")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartedAtMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtMillis")
        val _columnIndexOfCompletedAtMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtMillis")
        val _columnIndexOfCancelledAtMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtMillis")
        val _columnIndexOfScheduledPromptId: Int = getColumnIndexOrThrow(_stmt, "scheduledPromptId")
        val _columnIndexOfPreEmaJson: Int = getColumnIndexOrThrow(_stmt, "preEmaJson")
        val _columnIndexOfInterventionJson: Int = getColumnIndexOrThrow(_stmt, "interventionJson")
        val _columnIndexOfPostEmaJson: Int = getColumnIndexOrThrow(_stmt, "postEmaJson")
        val _result: MutableList<SessionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SessionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTriggerType: String
          _tmpTriggerType = _stmt.getText(_columnIndexOfTriggerType)
          val _tmpStudyCondition: String
          _tmpStudyCondition = _stmt.getText(_columnIndexOfStudyCondition)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartedAtMillis: Long
          _tmpStartedAtMillis = _stmt.getLong(_columnIndexOfStartedAtMillis)
          val _tmpCompletedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtMillis)) {
            _tmpCompletedAtMillis = null
          } else {
            _tmpCompletedAtMillis = _stmt.getLong(_columnIndexOfCompletedAtMillis)
          }
          val _tmpCancelledAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtMillis)) {
            _tmpCancelledAtMillis = null
          } else {
            _tmpCancelledAtMillis = _stmt.getLong(_columnIndexOfCancelledAtMillis)
          }
          val _tmpScheduledPromptId: String?
          if (_stmt.isNull(_columnIndexOfScheduledPromptId)) {
            _tmpScheduledPromptId = null
          } else {
            _tmpScheduledPromptId = _stmt.getText(_columnIndexOfScheduledPromptId)
          }
          val _tmpPreEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPreEmaJson)) {
            _tmpPreEmaJson = null
          } else {
            _tmpPreEmaJson = _stmt.getText(_columnIndexOfPreEmaJson)
          }
          val _tmpInterventionJson: String?
          if (_stmt.isNull(_columnIndexOfInterventionJson)) {
            _tmpInterventionJson = null
          } else {
            _tmpInterventionJson = _stmt.getText(_columnIndexOfInterventionJson)
          }
          val _tmpPostEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPostEmaJson)) {
            _tmpPostEmaJson = null
          } else {
            _tmpPostEmaJson = _stmt.getText(_columnIndexOfPostEmaJson)
          }
          _item =
              SessionEntity(_tmpId,_tmpTriggerType,_tmpStudyCondition,_tmpStatus,_tmpStartedAtMillis,_tmpCompletedAtMillis,_tmpCancelledAtMillis,_tmpScheduledPromptId,_tmpPreEmaJson,_tmpInterventionJson,_tmpPostEmaJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByScheduledPromptId(scheduledPromptId: String): SessionEntity? {
    val _sql: String = "SELECT * FROM sessions WHERE scheduledPromptId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, scheduledPromptId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTriggerType: Int = getColumnIndexOrThrow(_stmt, "triggerType")
        val _columnIndexOfStudyCondition: Int = getColumnIndexOrThrow(_stmt, "studyCondition")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStartedAtMillis: Int = getColumnIndexOrThrow(_stmt, "startedAtMillis")
        val _columnIndexOfCompletedAtMillis: Int = getColumnIndexOrThrow(_stmt, "completedAtMillis")
        val _columnIndexOfCancelledAtMillis: Int = getColumnIndexOrThrow(_stmt, "cancelledAtMillis")
        val _columnIndexOfScheduledPromptId: Int = getColumnIndexOrThrow(_stmt, "scheduledPromptId")
        val _columnIndexOfPreEmaJson: Int = getColumnIndexOrThrow(_stmt, "preEmaJson")
        val _columnIndexOfInterventionJson: Int = getColumnIndexOrThrow(_stmt, "interventionJson")
        val _columnIndexOfPostEmaJson: Int = getColumnIndexOrThrow(_stmt, "postEmaJson")
        val _result: SessionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTriggerType: String
          _tmpTriggerType = _stmt.getText(_columnIndexOfTriggerType)
          val _tmpStudyCondition: String
          _tmpStudyCondition = _stmt.getText(_columnIndexOfStudyCondition)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStartedAtMillis: Long
          _tmpStartedAtMillis = _stmt.getLong(_columnIndexOfStartedAtMillis)
          val _tmpCompletedAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAtMillis)) {
            _tmpCompletedAtMillis = null
          } else {
            _tmpCompletedAtMillis = _stmt.getLong(_columnIndexOfCompletedAtMillis)
          }
          val _tmpCancelledAtMillis: Long?
          if (_stmt.isNull(_columnIndexOfCancelledAtMillis)) {
            _tmpCancelledAtMillis = null
          } else {
            _tmpCancelledAtMillis = _stmt.getLong(_columnIndexOfCancelledAtMillis)
          }
          val _tmpScheduledPromptId: String?
          if (_stmt.isNull(_columnIndexOfScheduledPromptId)) {
            _tmpScheduledPromptId = null
          } else {
            _tmpScheduledPromptId = _stmt.getText(_columnIndexOfScheduledPromptId)
          }
          val _tmpPreEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPreEmaJson)) {
            _tmpPreEmaJson = null
          } else {
            _tmpPreEmaJson = _stmt.getText(_columnIndexOfPreEmaJson)
          }
          val _tmpInterventionJson: String?
          if (_stmt.isNull(_columnIndexOfInterventionJson)) {
            _tmpInterventionJson = null
          } else {
            _tmpInterventionJson = _stmt.getText(_columnIndexOfInterventionJson)
          }
          val _tmpPostEmaJson: String?
          if (_stmt.isNull(_columnIndexOfPostEmaJson)) {
            _tmpPostEmaJson = null
          } else {
            _tmpPostEmaJson = _stmt.getText(_columnIndexOfPostEmaJson)
          }
          _result =
              SessionEntity(_tmpId,_tmpTriggerType,_tmpStudyCondition,_tmpStatus,_tmpStartedAtMillis,_tmpCompletedAtMillis,_tmpCancelledAtMillis,_tmpScheduledPromptId,_tmpPreEmaJson,_tmpInterventionJson,_tmpPostEmaJson)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection
      ->
    val _sql: String = "DELETE FROM sessions"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public val requiredConverters: List<@JvmSuppressWildcards KClass<*>>
      get() = emptyList()
  }
}
