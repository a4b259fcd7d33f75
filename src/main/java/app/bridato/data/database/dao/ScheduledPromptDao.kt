/*
 * Declares the Room queries for scheduled prompts. Reads are always ordered by scheduledTimeMillis
 * and can cover the whole table or one day window. Inserts replace conflicting rows. Targeted
 * updates change a prompt's status by id, optionally also setting its fired time or linked
 * session.
 */
package app.bridato.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import app.bridato.data.database.entities.ScheduledPromptEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ScheduledPromptDao {

    /**
     * Returned as a Flow, so Room emits a fresh sorted list whenever the table changes, unlike
     * getAll, which reads once.
     */
    @Query("SELECT * FROM scheduled_prompts ORDER BY scheduledTimeMillis ASC")
    fun observeAll(): Flow<List<ScheduledPromptEntity>>

    @Query("SELECT * FROM scheduled_prompts ORDER BY scheduledTimeMillis ASC")
    suspend fun getAll(): List<ScheduledPromptEntity>

    @Query(
        """
        SELECT * FROM scheduled_prompts
        WHERE scheduledTimeMillis >= :dayStartMillis
          AND scheduledTimeMillis < :dayEndMillis
        ORDER BY scheduledTimeMillis ASC
    """
    )
    /**
     * The window is half-open. With a start of 0 and an end of 86,400,000, a prompt at 0 is
     * included and one at 86,400,000 is not, so back-to-back days never share a prompt.
     */
    suspend fun getForDay(dayStartMillis: Long, dayEndMillis: Long): List<ScheduledPromptEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(prompts: List<ScheduledPromptEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(prompt: ScheduledPromptEntity)

    /**
     * If no row has this id, nothing is updated and no error is raised.
     */
    @Query("UPDATE scheduled_prompts SET status = :status, firedAtMillis = :firedAtMillis WHERE id = :id")
    suspend fun markFired(id: String, status: String, firedAtMillis: Long)

    @Query("UPDATE scheduled_prompts SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: String, status: String)

    @Query("UPDATE scheduled_prompts SET status = :status, linkedSessionId = :linkedSessionId WHERE id = :id")
    suspend fun linkSessionAndUpdateStatus(id: String, status: String, linkedSessionId: String)

    @Query("DELETE FROM scheduled_prompts")
    suspend fun clearAll()

    @Query("SELECT * FROM scheduled_prompts WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): ScheduledPromptEntity?

    @Query(
        """
        DELETE FROM scheduled_prompts
        WHERE scheduledTimeMillis >= :dayStartMillis
          AND scheduledTimeMillis < :dayEndMillis
    """
    )
    /**
     * Uses the same half-open bounds as getForDay, so it removes exactly the prompts that
     * getForDay would return for that window.
     */
    suspend fun deleteForDay(dayStartMillis: Long, dayEndMillis: Long)
}
