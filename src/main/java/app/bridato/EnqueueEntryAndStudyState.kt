/*
 * Writes an entry questionnaire response and a study state into the sync queue as two separate
 * enqueue calls, always the entry first and the study state second.
 */
package app.bridato

import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.sync.SyncQueueManager

// Helper: Eintrag + StudyState in Sync Queue schreiben
internal suspend fun enqueueEntryAndStudyState(
    syncQueueManager: SyncQueueManager,
    response: EntryQuestionnaireResponse,
    effectiveStudyState: StudyState
) {
    syncQueueManager.enqueueEntry(response)
    syncQueueManager.enqueueStudyState(effectiveStudyState)
}
