/*
 * Records a finished session and, when it answers a scheduled prompt, completes that prompt and
 * syncs it too. The session is stored, then queued, and sync is processed. For system-triggered
 * sessions with a prompt id, the prompt is marked completed, dropped from the dismissed set, and
 * today's prompts are reloaded into Compose state. The prompt that is queued comes from that
 * reloaded list, so the completion is written before the reload.
 */
package app.bridato

import androidx.compose.runtime.MutableState

import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.data.database.repository.SessionRepository
import app.bridato.domain.decision_logic.engines.prompts.PromptPersistenceManager
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.study.SessionTrigger
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary

internal suspend fun handleFinishedSession(
    finishedSession: Session,
    scheduledPromptRepository: ScheduledPromptRepository,
    sessionRepository: SessionRepository,
    allSessions: MutableState<List<Session>>,
    syncQueueManager: SyncQueueManager,
    syncStatus: MutableState<SyncStatusSummary?>,
    dismissedPromptIds: MutableState<Set<String>>,
    entryQuestionnaireResponse: MutableState<EntryQuestionnaireResponse?>,
    onPendingCheckInChanged: (Boolean) -> Unit,
    promptPersistenceManager: PromptPersistenceManager,
    studyState: MutableState<StudyState?>,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
) {
    // The session is stored and allSessions refreshed before any sync work starts.
    upsertSessionAndRefreshState(
        sessionRepository = sessionRepository,
        allSessions = allSessions,
        session = finishedSession,
    )

    // Session sync runs for every trigger type, before the early return below.
    enqueueAndProcessSync(syncQueueManager, syncStatus) { enqueueFinishedSession(syncQueueManager, finishedSession) }
    // Only system-triggered sessions tied to a scheduled prompt complete that prompt.
    if (finishedSession.trigger != SessionTrigger.SYSTEM_TRIGGERED || finishedSession.scheduledPromptId == null) {
        return
    }

    scheduledPromptRepository.markCompleted(
        id = finishedSession.scheduledPromptId,
        sessionId = finishedSession.id,
    )
    // An id that is not in the set leaves it unchanged, e.g. {"a"} minus "b" is still {"a"}.
    dismissedPromptIds.value = dismissedPromptIds.value - finishedSession.scheduledPromptId
    reloadTodayScheduledPrompts(
        onPendingCheckInChanged = onPendingCheckInChanged,
        promptPersistenceManager = promptPersistenceManager,
        studyState = studyState,
        todayScheduledPrompts = todayScheduledPrompts,
        promptDialogPrompt = promptDialogPrompt,
        entry = entryQuestionnaireResponse.value,
    )

    // The prompt is read from the list reloaded after markCompleted; if the reload left it out, no
    // prompt sync is queued.
    val updatedPrompt =
        todayScheduledPrompts.value.firstOrNull { prompt ->
            prompt.id == finishedSession.scheduledPromptId
        }
    if (updatedPrompt != null) {
        enqueueAndProcessSync(syncQueueManager, syncStatus) { enqueuePromptSync(syncQueueManager, updatedPrompt) }
    }
}
