package app.bridato.data.database.repository

import app.bridato.data.database.AppDatabase
import app.bridato.data.database.mapper.StudyStateMapper
import app.bridato.domain.models.study.StudyState

/**
 * The single stored study state of this install.
 */
class StudyStateRepository(database: AppDatabase) {
    private val dao = database.studyStateDao()

    suspend fun getStudyState(): StudyState? = dao.get()?.let { StudyStateMapper.fromEntity(it) }

    suspend fun upsertStudyState(state: StudyState) {
        dao.upsert(StudyStateMapper.toEntity(state))
    }

    /** Leaves the table unchanged when no study state is stored. */
    suspend fun markExitCompleted(completedAt: Long) {
        dao.markExitCompleted(completedAt)
    }
}
