/*
 * Works out which scheduled prompt the user can still answer and sends them to it.
 * promptRemainingMillis measures how much of a fired prompt's response window is left, and the
 * availability checks build on it. findPendingPrompt picks a candidate from the open dialog or
 * today's list. The two entry functions then either show that candidate as a dialog on Home or
 * start it as a session. Starting goes through startScheduledPromptSession, which branches three
 * ways: finished study, expired prompt, or launching the session. Every function reads and writes
 * Compose MutableState holders that the caller owns, so changes show up directly in the UI.
 */
package app.bridato

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.Notification
import androidx.compose.ui.window.TrayState
import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.data.database.repository.SessionRepository
import app.bridato.domain.decision_logic.engines.prompts.PromptPersistenceManager
import app.bridato.domain.i18n.InMemoryStringProvider
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.models.study.prompt.PromptResponseWindow
import app.bridato.domain.models.study.prompt.PromptStatus
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.navigation.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A prompt with no fire time returns Long.MAX_VALUE, so it never expires. Otherwise the window
 * length comes from a default PromptResponseWindow. For example, with a 15-minute window and a
 * prompt fired 10 minutes ago, 300,000 ms remain.
 */
private fun promptRemainingMillis(prompt: ScheduledPrompt): Long {
    val firedAt = prompt.firedAtMillis ?: return Long.MAX_VALUE
    val expiresAt = firedAt + PromptResponseWindow().durationMinutes * 60_000L
    return expiresAt - System.currentTimeMillis()
}

/**
 * Remaining time must be strictly positive, so a prompt exactly at its expiry counts as gone. One
 * with 10 seconds left still counts as available here, yet hasEnoughTimeToShowPrompt rejects it.
 */
fun isPromptStillAvailable(prompt: ScheduledPrompt): Boolean =
    promptRemainingMillis(prompt) > 0

// A prompt is only offered when at least 30 seconds of its response window remain.
fun hasEnoughTimeToShowPrompt(prompt: ScheduledPrompt): Boolean =
    promptRemainingMillis(prompt) >= 30_000L

fun startScheduledPromptSession(
    onPendingCheckInChanged: (Boolean) -> Unit,
    trayState: TrayState,
    strings: InMemoryStringProvider,
    coroutineScope: CoroutineScope,
    studyState: MutableState<StudyState?>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    currentScreen: MutableState<Screen>,
    scheduledPromptRepository: ScheduledPromptRepository,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    syncQueueManager: SyncQueueManager,
    syncStatus: MutableState<SyncStatusSummary?>,
    sessionRepository: SessionRepository,
    allSessions: MutableState<List<Session>>,
    currentSession: MutableState<Session?>,
    dismissedPromptIds: MutableState<Set<String>>,
    entryQuestionnaireResponse: MutableState<EntryQuestionnaireResponse?>,
    promptPersistenceManager: PromptPersistenceManager,
    prompt: ScheduledPrompt,
) {
    // A null study state counts as not finished. A finished study overrides the prompt: the dialog
    // is cleared and the user goes to the exit questionnaire.
    val studyFinished = studyState.value?.isStudyFinished() == true
    if (studyFinished) {
        promptDialogPrompt.value = null
        onPendingCheckInChanged(false)
        currentScreen.value = Screen.ExitQuestionnaire
        return
    }
    // This expiry check uses the strict zero limit, not the 30-second limit. A prompt with a few
    // seconds left is therefore still started here.
    if (!isPromptStillAvailable(prompt)) {
        trayState.sendNotification(
            Notification(
                title = strings.get("prompt_dialog.title"),
                message = strings.get("prompt_dialog.expired_message"),
                type = Notification.Type.Warning,
            ),
        )
        // The warning notification is sent at once. Marking the prompt missed, updating the state
        // and queueing sync all happen later in the coroutine, in that order.
        coroutineScope.launch {
            scheduledPromptRepository.markMissed(prompt.id)
            val missedPrompt = prompt.copy(status = PromptStatus.MISSED)
            // Only the entry with a matching id is replaced. It now has status MISSED, so
            // findPendingPrompt, which accepts only FIRED prompts, will not pick it again.
            todayScheduledPrompts.value =
                todayScheduledPrompts.value.map { if (it.id == prompt.id) missedPrompt else it }
            promptDialogPrompt.value = null
            onPendingCheckInChanged(false)
            enqueueAndProcessSync(syncQueueManager, syncStatus) {
                enqueueMissedPrompt(syncQueueManager, missedPrompt)
            }
        }
        return
    }
    // Delegates to the overload that takes the prompt first, inside a coroutine, because that call
    // runs asynchronously.
    coroutineScope.launch {
        startScheduledPromptSession(
            prompt,
            scheduledPromptRepository,
            onPendingCheckInChanged,
            sessionRepository,
            allSessions,
            currentSession,
            promptDialogPrompt,
            dismissedPromptIds,
            entryQuestionnaireResponse,
            studyState,
            promptPersistenceManager,
            todayScheduledPrompts,
            currentScreen,
        )
    }
}

/**
 * Returns null once the study is finished. The prompt already in the dialog wins if it still has
 * at least 30 seconds left. Otherwise the first prompt in today's list is taken that is FIRED, has
 * no linked session, has enough time and is either not dismissed or includeDismissed is set. For
 * example, a dialog prompt with 20 seconds left is skipped in favour of the list.
 */
fun findPendingPrompt(
    studyState: MutableState<StudyState?>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    dismissedPromptIds: MutableState<Set<String>>,
    includeDismissed: Boolean,
): ScheduledPrompt? {
    if (studyState.value?.isStudyFinished() == true) return null

    return promptDialogPrompt.value
        ?.takeIf { hasEnoughTimeToShowPrompt(it) }
        ?: todayScheduledPrompts.value.firstOrNull { prompt ->
            prompt.status == PromptStatus.FIRED &&
                prompt.linkedSessionId == null &&
                hasEnoughTimeToShowPrompt(prompt) &&
                (includeDismissed || prompt.id !in dismissedPromptIds.value)
        }
}

/**
 * Shows the pending prompt dialog on Home, including prompts that were dismissed,
 * as long as no session is running.
 */
fun showPendingPromptDialogIfAvailable(
    studyState: MutableState<StudyState?>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    dismissedPromptIds: MutableState<Set<String>>,
    currentSession: MutableState<Session?>,
    currentScreen: MutableState<Screen>,
) {
    val pendingPrompt = findPendingPrompt(
        studyState,
        promptDialogPrompt,
        todayScheduledPrompts,
        dismissedPromptIds,
        includeDismissed = true,
    ) ?: return
    // The lookup runs before this check, so when a session is active nothing changes and no dialog
    // appears.
    if (currentSession.value != null) return

    // Clears the dismissal, so a later search with includeDismissed set to false can find this
    // prompt again.
    dismissedPromptIds.value = dismissedPromptIds.value - pendingPrompt.id
    promptDialogPrompt.value = pendingPrompt
    currentScreen.value = Screen.Home
}

/**
 * Starts the first pending prompt directly as a session, or falls back to Home
 * when no prompt can be started.
 */
fun startFirstPendingPromptIfAvailable(
    studyState: MutableState<StudyState?>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    dismissedPromptIds: MutableState<Set<String>>,
    currentSession: MutableState<Session?>,
    onPendingCheckInChanged: (Boolean) -> Unit,
    trayState: TrayState,
    strings: InMemoryStringProvider,
    coroutineScope: CoroutineScope,
    currentScreen: MutableState<Screen>,
    scheduledPromptRepository: ScheduledPromptRepository,
    syncQueueManager: SyncQueueManager,
    syncStatus: MutableState<SyncStatusSummary?>,
    sessionRepository: SessionRepository,
    allSessions: MutableState<List<Session>>,
    entryQuestionnaireResponse: MutableState<EntryQuestionnaireResponse?>,
    promptPersistenceManager: PromptPersistenceManager,
) {
    // Dismissed prompts are included, so a prompt the user closed earlier can still be started
    // from here.
    val pendingPrompt = findPendingPrompt(
        studyState,
        promptDialogPrompt,
        todayScheduledPrompts,
        dismissedPromptIds,
        includeDismissed = true,
    )
    if (pendingPrompt != null && currentSession.value == null) {
        dismissedPromptIds.value = dismissedPromptIds.value - pendingPrompt.id
        // Clears the dialog before the session starts, so the dialog and the session are not shown
        // together.
        promptDialogPrompt.value = null
        startScheduledPromptSession(
            onPendingCheckInChanged,
            trayState,
            strings,
            coroutineScope,
            studyState,
            promptDialogPrompt,
            currentScreen,
            scheduledPromptRepository,
            todayScheduledPrompts,
            syncQueueManager,
            syncStatus,
            sessionRepository,
            allSessions,
            currentSession,
            dismissedPromptIds,
            entryQuestionnaireResponse,
            promptPersistenceManager,
            pendingPrompt,
        )
    } else {
        // This is reached when no prompt qualifies or a session is already running.
        currentScreen.value = Screen.Home
    }
}

/**
 * Provides the given strings through LocalStringProvider, so any composable in content can read
 * them without passing them down.
 */
@Composable
fun AppWithStrings(
    strings: InMemoryStringProvider,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(LocalStringProvider provides strings) {
        content()
    }
}
