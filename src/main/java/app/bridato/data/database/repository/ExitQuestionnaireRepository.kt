package app.bridato.data.database.repository

import app.bridato.data.database.AppDatabase
import app.bridato.data.database.dao.ExitQuestionnaireDao
import app.bridato.data.database.mapper.ExitQuestionnaireMapper
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse

/**
 * Repository for the exit questionnaire.
 *
 * Key operations:
 * - getExitQuestionnaire(): Retrieves the stored submission (if any)
 * - upsertExitQuestionnaire(): Saves or updates the exit questionnaire
 * - hasExitQuestionnaire(): Checks if a questionnaire has already been submitted
 * - clearAll(): Clears the questionnaire
 */
class ExitQuestionnaireRepository(
    database: AppDatabase
) {
    /**
     * The DAO is fetched once at construction and reused by every call.
     */
    private val dao: ExitQuestionnaireDao = database.exitQuestionnaireDao()

    /**
     * Gets the exit questionnaire (if submitted).
     *
     * @return ExitQuestionnaireResponse or null if not submitted yet
     */
    suspend fun getExitQuestionnaire(): ExitQuestionnaireResponse? {
        // getById takes no argument, so the table holds at most one exit questionnaire; null means
        // nothing was submitted and the mapper is skipped.
        return dao.getById()?.let { ExitQuestionnaireMapper.fromEntity(it) }
    }

    /**
     * Saves or updates the exit questionnaire.
     *
     * Uses upsert (insert or update) so it works for both first-time
     * and subsequent submissions.
     *
     * @param response The exit questionnaire response
     */
    suspend fun upsertExitQuestionnaire(response: ExitQuestionnaireResponse) {
        // A later submission replaces the stored one rather than adding a second row, so only the
        // latest answers are kept.
        dao.upsert(ExitQuestionnaireMapper.toEntity(response))
    }

    /**
     * Checks if the exit questionnaire has already been submitted.
     *
     * @return true if questionnaire exists, false otherwise
     */
    suspend fun hasExitQuestionnaire(): Boolean {
        // Reads the row only to test presence, so an existing submission counts even if its fields
        // are empty.
        return dao.getById() != null
    }

    /**
     * Clears the exit questionnaire from local storage.
     */
    suspend fun clearAll() {
        dao.clearAll()
    }
}
