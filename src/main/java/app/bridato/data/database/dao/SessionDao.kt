package app.bridato.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import app.bridato.data.database.entities.SessionEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface SessionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(session: SessionEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(sessions: List<SessionEntity>)

    /**
     * Newest session first by start time. The Flow emits again whenever the sessions table
     * changes.
     */
    @Query("SELECT * FROM sessions ORDER BY startedAtMillis DESC")
    fun observeAll(): Flow<List<SessionEntity>>

    @Query("SELECT * FROM sessions ORDER BY startedAtMillis DESC")
    suspend fun getAll(): List<SessionEntity>

    @Query("SELECT * FROM sessions WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): SessionEntity?

    @Query("SELECT * FROM sessions WHERE triggerType = :triggerType ORDER BY startedAtMillis DESC")
    suspend fun getByTriggerType(triggerType: String): List<SessionEntity>

    /**
     * status is compared as stored text, so callers must pass the same string form that was
     * written.
     */
    @Query("SELECT * FROM sessions WHERE status = :status ORDER BY startedAtMillis DESC")
    suspend fun getByStatus(status: String): List<SessionEntity>

    /**
     * There is no ORDER BY, so if several sessions share this prompt id, which one is returned is
     * not fixed.
     */
    @Query("SELECT * FROM sessions WHERE scheduledPromptId = :scheduledPromptId LIMIT 1")
    suspend fun getByScheduledPromptId(scheduledPromptId: String): SessionEntity?

    @Query("DELETE FROM sessions")
    suspend fun clearAll()
}
