package app.bridato.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import app.bridato.data.database.entities.ExitQuestionnaireEntity

@Dao
interface ExitQuestionnaireDao {

    /**
     * REPLACE overwrites an earlier exit questionnaire with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(exitQuestionnaire: ExitQuestionnaireEntity)

    /**
     * Callers without an argument read the row saved under the id 'exit_questionnaire'.
     */
    @Query("SELECT * FROM exit_questionnaire WHERE id = :id LIMIT 1")
    suspend fun getById(id: String = "exit_questionnaire"): ExitQuestionnaireEntity?

    @Query("DELETE FROM exit_questionnaire")
    suspend fun clearAll()
}
