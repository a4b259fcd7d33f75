/*
 * Reads, writes and clears the entry questionnaire response through its DAO, converting with
 * EntryQuestionnaireMapper on the way in and out.
 */
package app.bridato.data.database.repository

import app.bridato.data.database.AppDatabase
import app.bridato.data.database.mapper.EntryQuestionnaireMapper
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse

class EntryQuestionnaireRepository(
    database: AppDatabase
) {
    private val dao = database.entryQuestionnaireDao()

    suspend fun getEntryQuestionnaire(): EntryQuestionnaireResponse? {
        // getById is called without a key.
        return dao.getById()?.let { EntryQuestionnaireMapper.fromEntity(it) }
    }

    suspend fun upsertEntryQuestionnaire(response: EntryQuestionnaireResponse) {
        dao.upsert(EntryQuestionnaireMapper.toEntity(response))
    }

    /**
     * Checks for a stored row without mapping it to the domain model.
     */
    suspend fun hasEntryQuestionnaire(): Boolean = dao.getById() != null

    suspend fun clearAll() {
        dao.clearAll()
    }
}
