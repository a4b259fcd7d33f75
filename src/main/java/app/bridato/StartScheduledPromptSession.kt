/*
 * Starts a system-triggered session for a scheduled prompt and brings the shared Compose state in
 * line with it. A prompt that is still scheduled is first marked as fired, then linked to a new
 * in-progress session, and the prompt is saved before the session is upserted. Afterwards the
 * prompt dialog, the dismissal entry and the pending check-in flag are cleared, today's prompts
 * are reloaded, and the screen switches to Ema.
 */
package app.bridato

import androidx.compose.runtime.MutableState

import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.data.database.repository.SessionRepository
import app.bridato.domain.decision_logic.engines.prompts.PromptPersistenceManager
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.study.SessionStatus
import app.bridato.domain.models.study.SessionTrigger
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.models.study.prompt.PromptStatus
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.navigation.Screen

import java.util.UUID

internal suspend fun startScheduledPromptSession(
    prompt: ScheduledPrompt,
    scheduledPromptRepository: ScheduledPromptRepository,
    onPendingCheckInChanged: (Boolean) -> Unit,
    sessionRepository: SessionRepository,
    allSessions: MutableState<List<Session>>,
    currentSession: MutableState<Session?>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    dismissedPromptIds: MutableState<Set<String>>,
    entryQuestionnaireResponse: MutableState<EntryQuestionnaireResponse?>,
    studyState: MutableState<StudyState?>,
    promptPersistenceManager: PromptPersistenceManager,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    currentScreen: MutableState<Screen>,
) {
    // Only a SCHEDULED prompt gets the FIRED status and a fire time; a prompt in any other status
    // keeps its existing status and firedAtMillis.
    val activatedPrompt = if (prompt.status == PromptStatus.SCHEDULED) {
        prompt.copy(
            status = PromptStatus.FIRED,
            firedAtMillis = System.currentTimeMillis()
        )
    } else {
        prompt
    }

    val session = Session(
        id = UUID.randomUUID().toString(),
        trigger = SessionTrigger.SYSTEM_TRIGGERED,
        studyCondition = activatedPrompt.studyCondition,
        status = SessionStatus.IN_PROGRESS,
        startedAtMillis = System.currentTimeMillis(),
        scheduledPromptId = activatedPrompt.id
    )

    // The saved prompt carries the new session's id, so prompt and session refer to each other
    // through linkedSessionId and scheduledPromptId.
    val promptWithSession = activatedPrompt.copy(linkedSessionId = session.id)
    scheduledPromptRepository.updatePrompt(promptWithSession)
    upsertSessionAndRefreshState(sessionRepository, allSessions, session)
    currentSession.value = session
    promptDialogPrompt.value = null
    // Removing the id stops the prompt from counting as dismissed; subtracting an id that is not
    // in the set leaves it unchanged.
    dismissedPromptIds.value = dismissedPromptIds.value - promptWithSession.id
    onPendingCheckInChanged(false)
    reloadTodayScheduledPrompts(
        onPendingCheckInChanged = onPendingCheckInChanged,
        promptPersistenceManager = promptPersistenceManager,
        studyState = studyState,
        todayScheduledPrompts = todayScheduledPrompts,
        promptDialogPrompt = promptDialogPrompt,
        entry = entryQuestionnaireResponse.value,
        state = studyState.value
    )
    currentScreen.value = Screen.Ema
}
