package app.bridato.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import app.bridato.data.database.entities.EntryQuestionnaireEntity

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EntryQuestionnaireDao_Impl(
  __db: RoomDatabase,
) : EntryQuestionnaireDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEntryQuestionnaireEntity: EntityInsertAdapter<EntryQuestionnaireEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfEntryQuestionnaireEntity = object : EntityInsertAdapter<EntryQuestionnaireEntity>() {
      // Thirteen placeholders in column order. The bind indexes 1 to 13 below must match this
      // list.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `entry_questionnaire` (`id`,`age`,`gender`,`occupation`,`employmentStatus`,`employmentStatusOtherText`,`typicalWorkHours`,`workSetting`,`workSettingOtherText`,`workStartHour`,`workEndHour`,`panasRatingsJson`,`erqRatingsJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EntryQuestionnaireEntity) {
        statement.bindText(1, entity.id)
        // Int fields are widened to Long for binding and narrowed back with toInt when read.
        statement.bindLong(2, entity.age.toLong())
        statement.bindText(3, entity.gender)
        statement.bindText(4, entity.occupation)
        statement.bindText(5, entity.employmentStatus)
        // A null field is bound as SQL NULL, so it reads back as null.
        val _tmpEmploymentStatusOtherText: String? = entity.employmentStatusOtherText
        if (_tmpEmploymentStatusOtherText == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEmploymentStatusOtherText)
        }
        statement.bindText(7, entity.typicalWorkHours)
        statement.bindText(8, entity.workSetting)
        val _tmpWorkSettingOtherText: String? = entity.workSettingOtherText
        if (_tmpWorkSettingOtherText == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpWorkSettingOtherText)
        }
        statement.bindLong(10, entity.workStartHour.toLong())
        statement.bindLong(11, entity.workEndHour.toLong())
        statement.bindText(12, entity.panasRatingsJson)
        statement.bindText(13, entity.erqRatingsJson)
      }
    }
  }

  /**
   * Any row with the same id is replaced, so saving again overwrites the earlier answers.
   */
  public override suspend fun upsert(entryQuestionnaire: EntryQuestionnaireEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEntryQuestionnaireEntity.insert(_connection, entryQuestionnaire)
  }

  public override suspend fun getById(id: String): EntryQuestionnaireEntity? {
    // The interface supplies the default id, so id is always bound here.
    val _sql: String = "SELECT * FROM entry_questionnaire WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Columns are looked up by name, so table column order does not matter. A missing column
        // throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfOccupation: Int = getColumnIndexOrThrow(_stmt, "occupation")
        val _columnIndexOfEmploymentStatus: Int = getColumnIndexOrThrow(_stmt, "employmentStatus")
        val _columnIndexOfEmploymentStatusOtherText: Int = getColumnIndexOrThrow(_stmt,
            "employmentStatusOtherText")
        val _columnIndexOfTypicalWorkHours: Int = getColumnIndexOrThrow(_stmt, "typicalWorkHours")
        val _columnIndexOfWorkSetting: Int = getColumnIndexOrThrow(_stmt, "workSetting")
        val _columnIndexOfWorkSettingOtherText: Int = getColumnIndexOrThrow(_stmt,
            "workSettingOtherText")
        val _columnIndexOfWorkStartHour: Int = getColumnIndexOrThrow(_stmt, "workStartHour")
        val _columnIndexOfWorkEndHour: Int = getColumnIndexOrThrow(_stmt, "workEndHour")
        val _columnIndexOfPanasRatingsJson: Int = getColumnIndexOrThrow(_stmt, "panasRatingsJson")
        val _columnIndexOfErqRatingsJson: Int = getColumnIndexOrThrow(_stmt, "erqRatingsJson")
        val _result: EntryQuestionnaireEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpAge: Int
          // toInt keeps the low 32 bits, so a value written from an Int reads back unchanged.
          _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          val _tmpGender: String
          _tmpGender = _stmt.getText(_columnIndexOfGender)
          val _tmpOccupation: String
          _tmpOccupation = _stmt.getText(_columnIndexOfOccupation)
          val _tmpEmploymentStatus: String
          _tmpEmploymentStatus = _stmt.getText(_columnIndexOfEmploymentStatus)
          val _tmpEmploymentStatusOtherText: String?
          if (_stmt.isNull(_columnIndexOfEmploymentStatusOtherText)) {
            _tmpEmploymentStatusOtherText = null
          } else {
            _tmpEmploymentStatusOtherText = _stmt.getText(_columnIndexOfEmploymentStatusOtherText)
          }
          val _tmpTypicalWorkHours: String
          _tmpTypicalWorkHours = _stmt.getText(_columnIndexOfTypicalWorkHours)
          val _tmpWorkSetting: String
          _tmpWorkSetting = _stmt.getText(_columnIndexOfWorkSetting)
          val _tmpWorkSettingOtherText: String?
          if (_stmt.isNull(_columnIndexOfWorkSettingOtherText)) {
            _tmpWorkSettingOtherText = null
          } else {
            _tmpWorkSettingOtherText = _stmt.getText(_columnIndexOfWorkSettingOtherText)
          }
          val _tmpWorkStartHour: Int
          _tmpWorkStartHour = _stmt.getLong(_columnIndexOfWorkStartHour).toInt()
          val _tmpWorkEndHour: Int
          _tmpWorkEndHour = _stmt.getLong(_columnIndexOfWorkEndHour).toInt()
          val _tmpPanasRatingsJson: String
          _tmpPanasRatingsJson = _stmt.getText(_columnIndexOfPanasRatingsJson)
          val _tmpErqRatingsJson: String
          _tmpErqRatingsJson = _stmt.getText(_columnIndexOfErqRatingsJson)
          // Arguments are positional and must follow the entity constructor's parameter order.
          _result = EntryQuestionnaireEntity(_tmpId,_tmpAge,_tmpGender,_tmpOccupation,_tmpEmploymentStatus,_tmpEmploymentStatusOtherText,_tmpTypicalWorkHours,_tmpWorkSetting,_tmpWorkSettingOtherText,_tmpWorkStartHour,_tmpWorkEndHour,_tmpPanasRatingsJson,_tmpErqRatingsJson)
        } else {
          // With no row for the id, the result is null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row whatever its id.
   */
  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM entry_questionnaire"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE, which returns no rows.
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
