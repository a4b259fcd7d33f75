/*
 * Connects user actions in the Compose UI to persistence, study logic and navigation. Each handler
 * gets the shared MutableState holders from the caller. It updates the UI-facing state at once and
 * runs repository work in coroutines launched on the given scope. The questionnaire handlers hand
 * all work to a completion function inside one launched coroutine. The EMA handlers build or
 * finish a Session themselves, then switch screens without waiting for the save. The prompt-dialog
 * buttons either start a scheduled-prompt session or record the prompt as dismissed and close the
 * dialog.
 */
package app.bridato

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.window.TrayState
import app.bridato.data.database.repository.EntryQuestionnaireRepository
import app.bridato.data.database.repository.ExitQuestionnaireRepository
import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.data.database.repository.SessionRepository
import app.bridato.data.database.repository.StudyStateRepository
import app.bridato.domain.decision_logic.engines.conditions.ConditionAssigner
import app.bridato.domain.decision_logic.engines.conditions.ConditionAwareInterventionEngine
import app.bridato.domain.decision_logic.engines.prompts.PromptPersistenceManager
import app.bridato.domain.i18n.InMemoryStringProvider
import app.bridato.domain.models.ema.PostEmaResponse
import app.bridato.domain.models.ema.PreEmaResponse
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.study.SessionStatus
import app.bridato.domain.models.study.SessionTrigger
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.system.AutostartController
import app.bridato.navigation.Screen
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns as soon as the coroutine is launched, so the caller cannot rely on the response being
 * saved yet. This function changes no state itself; every update passed in here is left to
 * completeEntryQuestionnaire.
 */
fun onEntryQuestionnaireSubmitted(
    coroutineScope: CoroutineScope,
    entryQuestionnaireRepository: EntryQuestionnaireRepository,
    studyStateRepository: StudyStateRepository,
    autostartController: AutostartController,
    studyState: MutableState<StudyState?>,
    entryQuestionnaireResponse: MutableState<EntryQuestionnaireResponse?>,
    onPendingCheckInChanged: (Boolean) -> Unit,
    promptPersistenceManager: PromptPersistenceManager,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    syncQueueManager: SyncQueueManager,
    syncStatus: MutableState<SyncStatusSummary?>,
    currentScreen: MutableState<Screen>,
    response: EntryQuestionnaireResponse
) {
    // The coroutine belongs to the caller's scope, so if that scope is cancelled before the work
    // finishes, the completion work is cancelled too.
    coroutineScope.launch {
        completeEntryQuestionnaire(
            response = response,
            entryQuestionnaireRepository = entryQuestionnaireRepository,
            studyStateRepository = studyStateRepository,
            autostartController = autostartController,
            studyState = studyState,
            entryQuestionnaireResponse = entryQuestionnaireResponse,
            onPendingCheckInChanged = onPendingCheckInChanged,
            promptPersistenceManager = promptPersistenceManager,
            todayScheduledPrompts = todayScheduledPrompts,
            promptDialogPrompt = promptDialogPrompt,
            syncQueueManager = syncQueueManager,
            syncStatus = syncStatus,
            currentScreen = currentScreen
        )
    }
}

/**
 * Handles two cases. If a session is already open in currentSession, the pre-EMA is attached to
 * it. Otherwise a new user-initiated session is created. Only the new-session case calls
 * ConditionAssigner.
 */
fun onPreEmaSubmitted(
    coroutineScope: CoroutineScope,
    currentSession: MutableState<Session?>,
    allSessions: MutableState<List<Session>>,
    recentExerciseIds: State<List<String>>,
    sessionRepository: SessionRepository,
    currentScreen: MutableState<Screen>,
    preEma: PreEmaResponse
) {
    val existingSession = currentSession.value
    // Without an ongoing session, the condition follows from the number of user-initiated sessions so far
    val condition = existingSession?.studyCondition
        ?: ConditionAssigner.assignCondition(
            allSessions.value.count { it.trigger == SessionTrigger.USER_INITIATED }
        )
    // The exercise is chosen from three inputs: the condition, the answers just given, and the ids
    // in recentExerciseIds. The same inputs are used whether the session is new or already open.
    val selectedIntervention = ConditionAwareInterventionEngine.selectIntervention(
        condition = condition,
        preEma = preEma,
        recentExerciseIds = recentExerciseIds.value
    )
    // copy keeps the open session's id, trigger, condition, status and start time. Only preEma and
    // intervention are replaced, so a second pre-EMA on the same session overwrites the first.
    val session = existingSession?.copy(
        preEma = preEma,
        intervention = selectedIntervention
    ) ?: Session(
        id = UUID.randomUUID().toString(),
        trigger = SessionTrigger.USER_INITIATED,
        studyCondition = condition,
        status = SessionStatus.IN_PROGRESS,
        startedAtMillis = System.currentTimeMillis(),
        preEma = preEma,
        intervention = selectedIntervention
    )
    // currentSession is set before the save is launched, so the intervention screen can read the
    // session without waiting for the repository.
    currentSession.value = session
    coroutineScope.launch {
        // Runs inside the coroutine with the local session value, so later changes to
        // currentSession do not affect what is saved.
        saveUpdatedSession(
            updatedSession = session,
            sessionRepository = sessionRepository,
            allSessions = allSessions
        )
    }
    // The screen changes at once. If the save fails, the UI has already moved on.
    currentScreen.value = Screen.Intervention
}

/**
 * Completes the open session with the post-EMA and returns to Home. The finishing work runs in the
 * background, while the UI state is reset right away.
 */
fun onPostEmaSubmitted(
    coroutineScope: CoroutineScope,
    currentSession: MutableState<Session?>,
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
    currentScreen: MutableState<Screen>,
    postEma: PostEmaResponse
) {
    val session = currentSession.value
    // With no open session, nothing is saved, but the session, the dialog and the screen are still
    // reset below.
    if (session != null) {
        // The completion time is taken here, when the user submits, not when the background save
        // runs.
        val finishedSession = session.copy(
            status = SessionStatus.COMPLETED,
            completedAtMillis = System.currentTimeMillis(),
            postEma = postEma
        )
        // The coroutine captures finishedSession as a local value. Clearing currentSession just
        // below therefore does not change what handleFinishedSession receives.
        coroutineScope.launch {
            handleFinishedSession(
                finishedSession = finishedSession,
                scheduledPromptRepository = scheduledPromptRepository,
                sessionRepository = sessionRepository,
                allSessions = allSessions,
                syncQueueManager = syncQueueManager,
                syncStatus = syncStatus,
                dismissedPromptIds = dismissedPromptIds,
                entryQuestionnaireResponse = entryQuestionnaireResponse,
                onPendingCheckInChanged = onPendingCheckInChanged,
                promptPersistenceManager = promptPersistenceManager,
                studyState = studyState,
                todayScheduledPrompts = todayScheduledPrompts,
                promptDialogPrompt = promptDialogPrompt
            )
        }
    }
    // Cleared at once, without waiting for the launched work. A new session can therefore start
    // while the finished one is still being saved.
    currentSession.value = null
    // Closes any prompt dialog that was open, so the Home screen comes back without it.
    promptDialogPrompt.value = null
    currentScreen.value = Screen.Home
}

/**
 * Like the entry handler, this only launches completeExitQuestionnaire and returns. Every state
 * update and screen change passed in is left to that function.
 */
fun onExitQuestionnaireSubmitted(
    coroutineScope: CoroutineScope,
    exitQuestionnaireRepository: ExitQuestionnaireRepository,
    studyStateRepository: StudyStateRepository,
    onPendingCheckInChanged: (Boolean) -> Unit,
    autostartController: AutostartController,
    studyState: MutableState<StudyState?>,
    exitQuestionnaireResponse: MutableState<ExitQuestionnaireResponse?>,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    dismissedPromptIds: MutableState<Set<String>>,
    syncQueueManager: SyncQueueManager,
    syncStatus: MutableState<SyncStatusSummary?>,
    currentScreen: MutableState<Screen>,
    response: ExitQuestionnaireResponse
) {
    // The launch uses the caller's scope, so the exit work is cancelled if that scope ends first.
    coroutineScope.launch {
        completeExitQuestionnaire(
            response = response,
            exitQuestionnaireRepository = exitQuestionnaireRepository,
            studyStateRepository = studyStateRepository,
            onPendingCheckInChanged = onPendingCheckInChanged,
            autostartController = autostartController,
            studyState = studyState,
            exitQuestionnaireResponse = exitQuestionnaireResponse,
            todayScheduledPrompts = todayScheduledPrompts,
            promptDialogPrompt = promptDialogPrompt,
            dismissedPromptIds = dismissedPromptIds,
            syncQueueManager = syncQueueManager,
            syncStatus = syncStatus,
            currentScreen = currentScreen
        )
    }
}

/**
 * Hides the prompt for the current UI state only. The id is added to an in-memory set, and no
 * repository is called here.
 */
fun dismissPrompt(
    prompt: ScheduledPrompt,
    dismissedPromptIds: MutableState<Set<String>>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>
) {
    // A new set is built and assigned, because the state holds a read-only Set and observers only
    // see a changed value. Adding an id that is already present leaves the set the same.
    dismissedPromptIds.value = dismissedPromptIds.value + prompt.id
    promptDialogPrompt.value = null
}

/**
 * Forwards the dialog's start action to startScheduledPromptSession with the same arguments. It
 * adds no checks of its own.
 */
private fun startPromptFromDialog(
    prompt: ScheduledPrompt,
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
    promptPersistenceManager: PromptPersistenceManager
) {
    startScheduledPromptSession(
        onPendingCheckInChanged = onPendingCheckInChanged,
        trayState = trayState,
        strings = strings,
        coroutineScope = coroutineScope,
        studyState = studyState,
        promptDialogPrompt = promptDialogPrompt,
        currentScreen = currentScreen,
        scheduledPromptRepository = scheduledPromptRepository,
        todayScheduledPrompts = todayScheduledPrompts,
        syncQueueManager = syncQueueManager,
        syncStatus = syncStatus,
        sessionRepository = sessionRepository,
        allSessions = allSessions,
        currentSession = currentSession,
        dismissedPromptIds = dismissedPromptIds,
        entryQuestionnaireResponse = entryQuestionnaireResponse,
        promptPersistenceManager = promptPersistenceManager,
        prompt = prompt
    )
}

/**
 * Choosing "later" has the same effect as dismissPrompt. The id goes into dismissedPromptIds and
 * the dialog closes, with no rescheduling done here.
 */
private fun laterPromptFromDialog(
    prompt: ScheduledPrompt,
    dismissedPromptIds: MutableState<Set<String>>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>
) {
    // Set addition ignores an id that is already there, so pressing "later" twice on the same
    // prompt does no harm.
    dismissedPromptIds.value = dismissedPromptIds.value + prompt.id
    promptDialogPrompt.value = null
}

/**
 * Declared on RowScope so it can only be called from a row-scoped content lambda, such as the
 * button's content below.
 */
@Composable
private fun RowScope.PromptStartLabel(strings: InMemoryStringProvider) {
    // The label text comes from the string provider by key, so the visible wording depends on
    // which strings are loaded.
    Text(strings.get("prompt_dialog.start"))
}

/**
 * Needs every dependency that startScheduledPromptSession takes, because a click starts the whole
 * scheduled-prompt flow.
 */
@Composable
fun PromptStartButton(
    onPendingCheckInChanged: (Boolean) -> Unit,
    trayState: TrayState,
    strings: InMemoryStringProvider,
    coroutineScope: CoroutineScope,
    scheduledPromptRepository: ScheduledPromptRepository,
    syncQueueManager: SyncQueueManager,
    sessionRepository: SessionRepository,
    promptPersistenceManager: PromptPersistenceManager,
    prompt: ScheduledPrompt,
    studyState: MutableState<StudyState?>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    currentScreen: MutableState<Screen>,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    syncStatus: MutableState<SyncStatusSummary?>,
    allSessions: MutableState<List<Session>>,
    currentSession: MutableState<Session?>,
    dismissedPromptIds: MutableState<Set<String>>,
    entryQuestionnaireResponse: MutableState<EntryQuestionnaireResponse?>
) {
    // The click lambda captures the state holders and repositories from this composition. The
    // session start runs only when the button is pressed, not during recomposition.
    TextButton(onClick = {
        startPromptFromDialog(
            prompt = prompt,
            onPendingCheckInChanged = onPendingCheckInChanged,
            trayState = trayState,
            strings = strings,
            coroutineScope = coroutineScope,
            studyState = studyState,
            promptDialogPrompt = promptDialogPrompt,
            currentScreen = currentScreen,
            scheduledPromptRepository = scheduledPromptRepository,
            todayScheduledPrompts = todayScheduledPrompts,
            syncQueueManager = syncQueueManager,
            syncStatus = syncStatus,
            sessionRepository = sessionRepository,
            allSessions = allSessions,
            currentSession = currentSession,
            dismissedPromptIds = dismissedPromptIds,
            entryQuestionnaireResponse = entryQuestionnaireResponse,
            promptPersistenceManager = promptPersistenceManager
        )
    }) {
        // The label is a separate row-scoped composable, so TextButton's RowScope content lambda
        // can call it.
        PromptStartLabel(strings)
    }
}

@Composable
private fun RowScope.PromptLaterLabel(strings: InMemoryStringProvider) {
    Text(strings.get("prompt_dialog.later"))
}

/**
 * Needs only the dismissal state and the strings, because "later" writes nothing beyond
 * dismissedPromptIds and promptDialogPrompt.
 */
@Composable
fun PromptLaterButton(
    prompt: ScheduledPrompt,
    dismissedPromptIds: MutableState<Set<String>>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    strings: InMemoryStringProvider
) {
    // Each click closes the dialog by setting promptDialogPrompt to null through
    // laterPromptFromDialog.
    TextButton(onClick = {
        laterPromptFromDialog(prompt, dismissedPromptIds, promptDialogPrompt)
    }) {
        // The label is looked up under the "prompt_dialog.later" key through the shared string
        // provider.
        PromptLaterLabel(strings)
    }
}

/**
 * Shows the dialog title from the string provider. It takes no prompt, so the title is the same
 * for every scheduled prompt.
 */
@Composable
fun PromptDialogTitle(strings: InMemoryStringProvider) {
    Text(strings.get("prompt_dialog.title"))
}
