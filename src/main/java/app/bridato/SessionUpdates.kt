/*
 * Session cancellation and session saves both write through the repositories first, then update
 * shared state: cancellation queues each changed record for sync through syncStatus, and saves
 * refresh the Compose-held session list.
 */
package app.bridato

import androidx.compose.runtime.MutableState
import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.data.database.repository.SessionRepository
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.study.SessionStatus
import app.bridato.domain.models.study.SessionTrigger
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary

// Marks every session still in progress as cancelled, syncs it, and for system-triggered
// sessions also cancels and syncs the scheduled prompt that started it.
suspend fun cancelStaleInProgressSessions(
    sessionRepository: SessionRepository,
    scheduledPromptRepository: ScheduledPromptRepository,
    syncQueueManager: SyncQueueManager,
    syncStatus: MutableState<SyncStatusSummary?>
) {
    // Each in-progress session is handled one at a time, and all share one cancellation timestamp
    // source.
    sessionRepository.getSessionsByStatus(SessionStatus.IN_PROGRESS).forEach { staleSession ->
        val cancelledSession = staleSession.copy(
            status = SessionStatus.CANCELLED,
            cancelledAtMillis = System.currentTimeMillis(),
        )
        // The cancelled copy is stored before it is queued, so the queued session matches the
        // stored one.
        sessionRepository.upsertSession(cancelledSession)
        enqueueAndProcessSync(syncQueueManager, syncStatus) { syncQueueManager.enqueueSession(cancelledSession) }
        // Sessions with any other trigger, or with no prompt id, skip the prompt step.
        if (
            cancelledSession.trigger == SessionTrigger.SYSTEM_TRIGGERED &&
            cancelledSession.scheduledPromptId != null
        ) {
            scheduledPromptRepository.markCancelled(cancelledSession.scheduledPromptId, cancelledSession.id)
            // The prompt is read after markCancelled so the queued copy carries that change; if
            // the lookup returns null, nothing is queued.
            scheduledPromptRepository.getPromptById(cancelledSession.scheduledPromptId)
                ?.let { cancelledPrompt ->
                    enqueueAndProcessSync(syncQueueManager, syncStatus) {
                        syncQueueManager.enqueuePrompt(cancelledPrompt)
                    }
                }
        }
    }
}

// Stores the session and replaces any entry with the same id in the in-memory list.
suspend fun upsertSessionAndRefreshState(
    sessionRepository: SessionRepository,
    allSessions: MutableState<List<Session>>,
    session: Session
) {
    sessionRepository.upsertSession(session)
    // Removing then appending moves the session to the end: updating B in [A, B, C] gives [A, C,
    // B].
    allSessions.value = allSessions.value
        .filterNot { it.id == session.id }
        .plus(session)
}
