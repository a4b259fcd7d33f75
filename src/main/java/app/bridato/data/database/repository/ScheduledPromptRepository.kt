package app.bridato.data.database.repository

import app.bridato.data.database.AppDatabase
import app.bridato.data.database.entities.ScheduledPromptEntity
import app.bridato.data.database.mapper.ScheduledPromptMapper
import app.bridato.domain.models.study.prompt.ScheduledPrompt

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Wraps the DAO from AppDatabase; the domain-model methods convert through ScheduledPromptMapper
 * in both directions, and the entity methods pass rows through unchanged.
 */
class ScheduledPromptRepository(database: AppDatabase) {
    private val dao = database.scheduledPromptDao()

    /** Observes all prompt entities. */
    fun observeAllEntities(): Flow<List<ScheduledPromptEntity>> = dao.observeAll()

    /** Observables as domain models */
    fun observeAllPrompts(): Flow<List<ScheduledPrompt>> = dao.observeAll().map { it.map(ScheduledPromptMapper::fromEntity) }

    /** One-off reads */
    suspend fun getAllEntities(): List<ScheduledPromptEntity> = dao.getAll()

    /**
     * Gets all prompts.
     * Delegates to DAO.
     */
    suspend fun getAllPrompts(): List<ScheduledPrompt> = dao.getAll().map(ScheduledPromptMapper::fromEntity)

    /**
     * Gets a prompt by ID.
     * Delegates to DAO.
     */
    suspend fun getPromptById(id: String): ScheduledPrompt? {
        // Returns null when no row has this id, instead of throwing.
        return dao.getById(id)?.let(ScheduledPromptMapper::fromEntity)
    }

    /** Upserts a prompt entity. */
    suspend fun upsertEntity(prompt: ScheduledPromptEntity) {
        dao.upsert(prompt)
    }

    /** Convenience: upsert domain model */
    suspend fun upsertPrompt(prompt: ScheduledPrompt) {
        dao.upsert(ScheduledPromptMapper.toEntity(prompt))
    }

    /**
     * Updates a prompt.
     * Delegates to DAO.
     */
    suspend fun updatePrompt(prompt: ScheduledPrompt) {
        // Same call as upsertPrompt, so a prompt whose id is not stored yet is inserted, not
        // skipped.
        dao.upsert(ScheduledPromptMapper.toEntity(prompt))
    }

    /**
     * Upserts multiple prompts.
     * Delegates to DAO.
     */
    suspend fun upsertPrompts(prompts: List<ScheduledPrompt>) {
        // An empty list still reaches the DAO, with an empty entity list.
        dao.upsertAll(prompts.map(ScheduledPromptMapper::toEntity))
    }

    /**
     * Counts all prompts.
     * Delegates to DAO.
     */
    suspend fun countPrompts(): Int = dao.getAll().size

    /**
     * Gets prompts for a specific day.
     * Delegates to DAO.
     */
    suspend fun getPromptsForDay(dayStartMillis: Long, dayEndMillis: Long): List<ScheduledPrompt> {
        // Both bounds go to the DAO unchanged; whether each end is inclusive is decided by the DAO
        // query.
        return dao.getForDay(dayStartMillis, dayEndMillis).map(ScheduledPromptMapper::fromEntity)
    }

    /**
     * Deletes prompts for a specific day.
     * Delegates to DAO.
     */
    suspend fun deletePromptsForDay(dayStartMillis: Long, dayEndMillis: Long) {
        dao.deleteForDay(dayStartMillis, dayEndMillis)
    }

    /** Convenience updates */
    suspend fun markFired(id: String, firedAtMillis: Long) {
        dao.markFired(id = id, status = "FIRED", firedAtMillis = firedAtMillis)
    }

    /**
     * Marks a prompt as completed and links the session.
     */
    suspend fun markCompleted(id: String, sessionId: String) {
        // Same DAO call and status as linkSessionAndMarkCompleted; the two stay interchangeable
        // only while both pass "COMPLETED".
        dao.linkSessionAndUpdateStatus(id = id, status = "COMPLETED", linkedSessionId = sessionId)
    }

    /**
     * Marks a prompt as cancelled and links the session.
     */
    suspend fun markCancelled(id: String, sessionId: String) {
        dao.linkSessionAndUpdateStatus(id = id, status = "CANCELLED", linkedSessionId = sessionId)
    }

    /**
     * Marks a prompt as missed.
     * Delegates to DAO.
     */
    suspend fun markMissed(id: String) {
        dao.updateStatus(id = id, status = "MISSED")
    }

    /**
     * Updates the status of a prompt.
     * Delegates to DAO.
     */
    suspend fun updateStatus(id: String, status: String) {
        // The status string reaches the DAO unchecked, so callers must use the same spellings as
        // the fixed helpers ("FIRED", "COMPLETED", "CANCELLED", "MISSED").
        dao.updateStatus(id, status)
    }

    /**
     * Links a session to a prompt and marks it as completed.
     * Delegates to DAO.
     */
    suspend fun linkSessionAndMarkCompleted(id: String, sessionId: String) {
        dao.linkSessionAndUpdateStatus(id = id, status = "COMPLETED", linkedSessionId = sessionId)
    }

    /**
     * Deletes all prompts.
     * Delegates to DAO.
     */
    suspend fun clearAll() {
        dao.clearAll()
    }
}
