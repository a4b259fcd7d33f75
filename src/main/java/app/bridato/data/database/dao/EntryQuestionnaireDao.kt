package app.bridato.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import app.bridato.data.database.entities.EntryQuestionnaireEntity

@Dao
interface EntryQuestionnaireDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entryQuestionnaire: EntryQuestionnaireEntity)

    /**
     * Callers without an argument read the single row saved under the id 'entry_questionnaire'.
     */
    @Query("SELECT * FROM entry_questionnaire WHERE id = :id LIMIT 1")
    suspend fun getById(id: String = "entry_questionnaire"): EntryQuestionnaireEntity?

    @Query("DELETE FROM entry_questionnaire")
    suspend fun clearAll()
}
