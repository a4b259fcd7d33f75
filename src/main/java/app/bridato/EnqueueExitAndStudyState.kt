/*
 * Queues an exit questionnaire response for sync, then queues an updated study state only when one
 * is given.
 */
package app.bridato

import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.sync.SyncQueueManager

internal suspend fun enqueueExitAndStudyState(
    syncQueueManager: SyncQueueManager,
    response: ExitQuestionnaireResponse,
    updatedStudyState: StudyState?,
) {
    syncQueueManager.enqueueExit(response)
    // A null study state skips this second enqueue.
    updatedStudyState?.let { state ->
        syncQueueManager.enqueueStudyState(state)
    }
}
