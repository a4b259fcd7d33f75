/*
 * Wraps the session DAO from the app database and exposes sessions either as raw SessionEntity
 * rows or as domain Session objects converted through SessionMapper. Reads are one-shot suspend
 * calls or Flows that re-map each emitted list, and domain writes convert to entities before
 * upserting.
 */
package app.bridato.data.database.repository

import app.bridato.data.database.AppDatabase
import app.bridato.data.database.entities.SessionEntity
import app.bridato.data.database.mapper.SessionMapper
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.study.SessionStatus
import app.bridato.domain.models.study.SessionTrigger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Repository pour gérer les sessions en base de données
 */
class SessionRepository(database: AppDatabase) {
    /**
     * Fetched once at construction and shared by every method.
     */
    private val dao = database.sessionDao()

    // ---- Entity-level queries ----

    fun observeAllEntities(): Flow<List<SessionEntity>> = dao.observeAll()

    suspend fun getAllEntities(): List<SessionEntity> = dao.getAll()

    /**
     * Each emission is converted in full, so any table change re-maps the whole list.
     */
    fun observeAllSessions(): Flow<List<Session>> =
        dao.observeAll().map { list -> list.map { SessionMapper.fromEntity(it) } }

    // ---- Domain-level queries ----

    suspend fun getAllSessions(): List<Session> =
        dao.getAll().map { SessionMapper.fromEntity(it) }

    /**
     * Returns null when no row matches; the mapper runs only on a found row.
     */
    suspend fun getSessionById(id: String): Session? =
        dao.getById(id)?.let { SessionMapper.fromEntity(it) }

    suspend fun getSessionByScheduledPromptId(scheduledPromptId: String): Session? =
        dao.getByScheduledPromptId(scheduledPromptId)?.let { SessionMapper.fromEntity(it) }

    /**
     * Filters by the enum's name, so stored trigger values must equal the constant names exactly.
     */
    suspend fun getSessionsByTrigger(trigger: SessionTrigger): List<Session> =
        dao.getByTriggerType(trigger.name).map { SessionMapper.fromEntity(it) }

    suspend fun getSessionsByStatus(status: SessionStatus): List<Session> =
        dao.getByStatus(status.name).map { SessionMapper.fromEntity(it) }

    /**
     * Counts by loading every matching row and taking the list size.
     */
    suspend fun countUserInitiatedSessions(): Int =
        dao.getByTriggerType("USER_INITIATED").size

    // ---- Writes ----

    suspend fun upsertEntity(session: SessionEntity) {
        dao.upsert(session)
    }

    suspend fun upsertSession(session: Session) {
        dao.upsert(SessionMapper.toEntity(session))
    }

    suspend fun upsertSessions(sessions: List<Session>) {
        // The whole list is converted first, then written in a single upsertAll call.
        dao.upsertAll(sessions.map { SessionMapper.toEntity(it) })
    }

    suspend fun clearAll() {
        dao.clearAll()
    }
}
