/*
 * Stores and loads a single exit questionnaire record in a Room table and can empty that table.
 * The write path uses one prebuilt insert adapter with insert-or-replace. The read path selects at
 * most one row by id and rebuilds the entity, or returns null. All three operations run through
 * performSuspending, so callers suspend while Room runs the work on a database connection. The
 * read is marked read-only, and the two writes run in a transaction. Four text fields are nullable
 * and are written and read as SQL NULL; the other seven are always treated as non-null text.
 */
package app.bridato.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import app.bridato.data.database.entities.ExitQuestionnaireEntity

import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class ExitQuestionnaireDao_Impl(
  __db: RoomDatabase,
) : ExitQuestionnaireDao {
  /**
   * Database whose connections all three operations borrow through performSuspending.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every upsert, so the insert SQL and its binding logic are
   * not rebuilt on each call.
   */
  private val __insertAdapterOfExitQuestionnaireEntity: EntityInsertAdapter<ExitQuestionnaireEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfExitQuestionnaireEntity = object : EntityInsertAdapter<ExitQuestionnaireEntity>() {
      // OR REPLACE deletes any existing row that conflicts on a primary or unique key before
      // writing the new one, so repeated upserts of the same key leave one row instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `exit_questionnaire` (`id`,`usabilityRatingsJson`,`usabilityFeedbackText`,`helpfulnessRatingsJson`,`timingBurdenRatingsJson`,`interventionPreference`,`interventionPreferenceWhyText`,`timingImprovementSuggestionsText`,`panasRatingsJson`,`erqRatingsJson`,`additionalFeedbackText`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indexes follow the column list in the insert query: 1 is id, 3 is
      // usabilityFeedbackText, 11 is additionalFeedbackText. Reordering either the columns or the
      // binds without the other would write values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ExitQuestionnaireEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.usabilityRatingsJson)
        val _tmpUsabilityFeedbackText: String? = entity.usabilityFeedbackText
        // Nullable fields are bound as NULL explicitly because bindText takes a non-null String.
        if (_tmpUsabilityFeedbackText == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpUsabilityFeedbackText)
        }
        statement.bindText(4, entity.helpfulnessRatingsJson)
        statement.bindText(5, entity.timingBurdenRatingsJson)
        statement.bindText(6, entity.interventionPreference)
        val _tmpInterventionPreferenceWhyText: String? = entity.interventionPreferenceWhyText
        if (_tmpInterventionPreferenceWhyText == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpInterventionPreferenceWhyText)
        }
        val _tmpTimingImprovementSuggestionsText: String? =
            entity.timingImprovementSuggestionsText
        if (_tmpTimingImprovementSuggestionsText == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpTimingImprovementSuggestionsText)
        }
        statement.bindText(9, entity.panasRatingsJson)
        statement.bindText(10, entity.erqRatingsJson)
        val _tmpAdditionalFeedbackText: String? = entity.additionalFeedbackText
        if (_tmpAdditionalFeedbackText == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpAdditionalFeedbackText)
        }
      }
    }
  }

  /**
   * Passing false and true marks this as a write run inside a transaction, so the replace and
   * insert happen together.
   */
  public override suspend fun upsert(exitQuestionnaire: ExitQuestionnaireEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExitQuestionnaireEntity.insert(_connection, exitQuestionnaire)
  }

  public override suspend fun getById(id: String): ExitQuestionnaireEntity? {
    // LIMIT 1 stops the scan after the first match, since the method returns a single entity.
    val _sql: String = "SELECT * FROM exit_questionnaire WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Columns are resolved by name rather than position, so the order SELECT * returns them in
        // does not matter. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUsabilityRatingsJson: Int = getColumnIndexOrThrow(_stmt,
            "usabilityRatingsJson")
        val _columnIndexOfUsabilityFeedbackText: Int = getColumnIndexOrThrow(_stmt,
            "usabilityFeedbackText")
        val _columnIndexOfHelpfulnessRatingsJson: Int = getColumnIndexOrThrow(_stmt,
            "helpfulnessRatingsJson")
        val _columnIndexOfTimingBurdenRatingsJson: Int = getColumnIndexOrThrow(_stmt,
            "timingBurdenRatingsJson")
        val _columnIndexOfInterventionPreference: Int = getColumnIndexOrThrow(_stmt,
            "interventionPreference")
        val _columnIndexOfInterventionPreferenceWhyText: Int = getColumnIndexOrThrow(_stmt,
            "interventionPreferenceWhyText")
        val _columnIndexOfTimingImprovementSuggestionsText: Int = getColumnIndexOrThrow(_stmt,
            "timingImprovementSuggestionsText")
        val _columnIndexOfPanasRatingsJson: Int = getColumnIndexOrThrow(_stmt, "panasRatingsJson")
        val _columnIndexOfErqRatingsJson: Int = getColumnIndexOrThrow(_stmt, "erqRatingsJson")
        val _columnIndexOfAdditionalFeedbackText: Int = getColumnIndexOrThrow(_stmt,
            "additionalFeedbackText")
        val _result: ExitQuestionnaireEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUsabilityRatingsJson: String
          _tmpUsabilityRatingsJson = _stmt.getText(_columnIndexOfUsabilityRatingsJson)
          val _tmpUsabilityFeedbackText: String?
          if (_stmt.isNull(_columnIndexOfUsabilityFeedbackText)) {
            _tmpUsabilityFeedbackText = null
          } else {
            _tmpUsabilityFeedbackText = _stmt.getText(_columnIndexOfUsabilityFeedbackText)
          }
          val _tmpHelpfulnessRatingsJson: String
          _tmpHelpfulnessRatingsJson = _stmt.getText(_columnIndexOfHelpfulnessRatingsJson)
          val _tmpTimingBurdenRatingsJson: String
          _tmpTimingBurdenRatingsJson = _stmt.getText(_columnIndexOfTimingBurdenRatingsJson)
          val _tmpInterventionPreference: String
          _tmpInterventionPreference = _stmt.getText(_columnIndexOfInterventionPreference)
          val _tmpInterventionPreferenceWhyText: String?
          if (_stmt.isNull(_columnIndexOfInterventionPreferenceWhyText)) {
            _tmpInterventionPreferenceWhyText = null
          } else {
            _tmpInterventionPreferenceWhyText = _stmt.getText(_columnIndexOfInterventionPreferenceWhyText)
          }
          val _tmpTimingImprovementSuggestionsText: String?
          if (_stmt.isNull(_columnIndexOfTimingImprovementSuggestionsText)) {
            _tmpTimingImprovementSuggestionsText = null
          } else {
            _tmpTimingImprovementSuggestionsText = _stmt.getText(_columnIndexOfTimingImprovementSuggestionsText)
          }
          val _tmpPanasRatingsJson: String
          _tmpPanasRatingsJson = _stmt.getText(_columnIndexOfPanasRatingsJson)
          val _tmpErqRatingsJson: String
          _tmpErqRatingsJson = _stmt.getText(_columnIndexOfErqRatingsJson)
          val _tmpAdditionalFeedbackText: String?
          if (_stmt.isNull(_columnIndexOfAdditionalFeedbackText)) {
            _tmpAdditionalFeedbackText = null
          } else {
            _tmpAdditionalFeedbackText = _stmt.getText(_columnIndexOfAdditionalFeedbackText)
          }
          // Arguments are positional and must stay in the order of the entity's constructor
          // parameters.
          _result = ExitQuestionnaireEntity(_tmpId,_tmpUsabilityRatingsJson,_tmpUsabilityFeedbackText,_tmpHelpfulnessRatingsJson,_tmpTimingBurdenRatingsJson,_tmpInterventionPreference,_tmpInterventionPreferenceWhyText,_tmpTimingImprovementSuggestionsText,_tmpPanasRatingsJson,_tmpErqRatingsJson,_tmpAdditionalFeedbackText)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll() {
    // No WHERE clause, so every questionnaire row is removed.
    val _sql: String = "DELETE FROM exit_questionnaire"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step is enough to execute a DELETE, because it returns no rows to iterate.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column is read and written as plain text, so no type converters are
     * needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
