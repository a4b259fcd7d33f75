package app.bridato.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import app.bridato.data.database.entities.StudyStateEntity

@Dao
interface StudyStateDao {

    @Query("SELECT * FROM study_state WHERE id = 'study_state' LIMIT 1")
    suspend fun get(): StudyStateEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(studyState: StudyStateEntity)

    @Query("UPDATE study_state SET exitCompletedAtMillis = :exitCompletedAtMillis WHERE id = 'study_state'")
    suspend fun markExitCompleted(exitCompletedAtMillis: Long)
}
