/*
 * Acts as the root composable of the desktop study app: it pulls repositories and managers out of
 * AppDependencies and holds all shared UI state in remembered mutable state holders. These holders
 * are passed by reference to helper functions and to appContent, so whatever the UI writes feeds
 * back into the effects keyed on them. A one-shot startup effect must fill
 * entryQuestionnaireResponse before the prompt loop does any work, because that loop exits at once
 * while the entry is null. Separate long-running effects process prompts every 30 seconds and
 * retry sync every minute. Counter-keyed effects react to tray requests.
 */
package app.bridato

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.TrayState
import app.bridato.data.database.repository.EntryQuestionnaireRepository
import app.bridato.data.database.repository.ExitQuestionnaireRepository
import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.data.database.repository.SessionRepository
import app.bridato.data.database.repository.StudyStateRepository
import app.bridato.domain.decision_logic.engines.prompts.PromptPersistenceManager
import app.bridato.domain.decision_logic.engines.prompts.PromptRuntimeManager
import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.i18n.InMemoryStringProvider
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.study.SessionStatus
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.models.study.prompt.PromptResponseWindow
import app.bridato.domain.models.study.prompt.PromptStatus
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.system.AutostartController
import app.bridato.domain.utils.AppDebugFormatter
import app.bridato.domain.utils.AppLogger
import app.bridato.navigation.Screen
import app.bridato.ui.theme.JitaiStudyTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Root composable: builds the remembered repositories and state, then starts the startup,
// prompt and sync effects.
@Composable
fun App(
    dependencies: AppDependencies,
    trayState: TrayState,
    appLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    onRequestWindowVisibility: (Boolean) -> Unit,
    openAppRequestCount: Int,
    startPendingPromptRequestCount: Int,
    onPendingCheckInChanged: (Boolean) -> Unit,
) {
    // Tied to this composition, so coroutines launched on it outlive restarts of a LaunchedEffect
    // and are cancelled only when App leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // remember has no key here, so the first instance from dependencies is kept even if a
    // different dependencies object is passed on a later recomposition.
    val scheduledPromptRepository = remember { dependencies.scheduledPromptRepository }
    val sessionRepository = remember { dependencies.sessionRepository }
    val entryQuestionnaireRepository = remember { dependencies.entryQuestionnaireRepository }
    val exitQuestionnaireRepository = remember { dependencies.exitQuestionnaireRepository }
    val studyStateRepository = remember { dependencies.studyStateRepository }
    val syncQueueRepository = remember { dependencies.syncQueueRepository }
    val appSettingsRepository = remember { dependencies.appSettingsRepository }
    val promptPersistenceManager = remember { dependencies.promptPersistenceManager }
    val syncQueueManager = remember { dependencies.syncQueueManager }
    val autostartController = remember { dependencies.autostartController }
    // The runtime manager processes today's prompts and reports which of them changed.
    val promptRuntimeManager = remember {
        // Built once per composition around the same repository the helpers use, so prompt changes
        // it writes are visible to them.
        PromptRuntimeManager(scheduledPromptRepository)
    }
    // In-memory UI state.
    val syncStatus = remember {
        // Stays null until getSyncStatusSummary first succeeds, which does not happen at startup
        // if processQueue throws.
        mutableStateOf<SyncStatusSummary?>(null)
    }
    val currentScreen = remember {
        // Home is only a placeholder until the startup effect chooses the real screen.
        mutableStateOf<Screen>(Screen.Home)
    }
    val currentSession = remember {
        mutableStateOf<Session?>(null)
    }
    val entryQuestionnaireResponse = remember {
        mutableStateOf<EntryQuestionnaireResponse?>(null)
    }
    val exitQuestionnaireResponse = remember {
        mutableStateOf<ExitQuestionnaireResponse?>(null)
    }
    // The current StudyState decides whether the app routes to the exit questionnaire or the
    // study is finished.
    val studyState = remember {
        mutableStateOf<StudyState?>(null)
    }
    val allSessions = remember {
        mutableStateOf<List<Session>>(emptyList())
    }
    // Today's prompts, the prompt shown in the dialog and the prompts the user dismissed.
    val todayScheduledPrompts = remember {
        mutableStateOf<List<ScheduledPrompt>>(emptyList())
    }
    val promptDialogPrompt = remember {
        mutableStateOf<ScheduledPrompt?>(null)
    }
    val dismissedPromptIds = remember {
        // Holds ids the user dismissed; the prompt loop prunes it every pass so it never keeps ids
        // that are no longer pending.
        mutableStateOf(setOf<String>())
    }
    // Keyed on appLanguage, so switching language builds a new provider, and later tray
    // notifications use the new strings.
    val strings = remember(appLanguage) { InMemoryStringProvider(appLanguage) }
    // Completed sessions, and the exercise ids of the last five of them.
    val allSessionsList = allSessions.value
    val completedSessions = remember(allSessionsList) {
        derivedStateOf {
            allSessions.value
                .filter { it.status == SessionStatus.COMPLETED }
                .sortedBy { it.completedAtMillis }
        }
    }
    // Sessions without an intervention or exercise are dropped before takeLast, so the result
    // comes from the last five sessions that had an exercise. For example, with eight completed
    // sessions where the newest has no exercise, the ids come from sessions two to six counted
    // from the newest.
    val recentExerciseIds = remember(allSessionsList) {
        derivedStateOf {
            allSessions.value
                .filter { it.status == SessionStatus.COMPLETED }
                .sortedBy { it.completedAtMillis }
                .mapNotNull { session -> session.intervention?.exercise?.id }
                .takeLast(5)
        }
    }

    // On launch, load the stored data to route into the right main view.
    // Stale in-progress sessions are cancelled here.
    LaunchedEffect(Unit) {
        // The four reads run one after another in this coroutine; the state holders are assigned
        // only after all of them have returned.
        val storedEntry = entryQuestionnaireRepository.getEntryQuestionnaire()
        val storedExit = exitQuestionnaireRepository.getExitQuestionnaire()
        val storedStudyState = studyStateRepository.getStudyState()
        val storedSessions = sessionRepository.getAllSessions()

        entryQuestionnaireResponse.value = storedEntry
        exitQuestionnaireResponse.value = storedExit
        studyState.value = storedStudyState
        allSessions.value = storedSessions

        cancelStaleInProgressSessions(
            sessionRepository = sessionRepository,
            scheduledPromptRepository = scheduledPromptRepository,
            syncQueueManager = syncQueueManager,
            syncStatus = syncStatus,
        )

        // A null study state counts as exit not completed, so autostart is requested for any
        // participant who has an entry questionnaire and has not finished the exit questionnaire.
        if (storedEntry != null && storedStudyState?.isExitCompleted() != true) {
            val autostartEnabled = autostartController.setEnabled(true)
            println("Autostart ensured on startup: $autostartEnabled")
            AppLogger.log("Autostart ensured on startup: $autostartEnabled")
        }

        reloadTodayScheduledPrompts(
            onPendingCheckInChanged = onPendingCheckInChanged,
            promptPersistenceManager = promptPersistenceManager,
            studyState = studyState,
            todayScheduledPrompts = todayScheduledPrompts,
            promptDialogPrompt = promptDialogPrompt,
            entry = storedEntry,
            state = storedStudyState,
        )
        // This overwrites whatever reload left in promptDialogPrompt: the first fired, unlinked
        // prompt that is still available, or null when there is none.
        val nextPrompt = todayScheduledPrompts.value.firstOrNull {
            it.status == PromptStatus.FIRED &&
                it.linkedSessionId == null &&
                isPromptStillAvailable(it)
        }
        promptDialogPrompt.value = nextPrompt

        // Order decides the route. A missing entry wins. Exit completed is checked before study
        // finished, so a finished study with the exit done goes to EndOfStudy. With the entry
        // present, the study finished and the exit not done, the route is ExitQuestionnaire.
        currentScreen.value = when {
            storedEntry == null -> Screen.EntryQuestionnaire
            storedStudyState?.isExitCompleted() == true -> Screen.EndOfStudy
            storedStudyState?.isStudyFinished() == true -> Screen.ExitQuestionnaire
            else -> Screen.Home
        }
        // Failures are only logged, so the debug log below is still written. syncStatus stays null
        // if processQueue throws before the summary is read.
        try {
            syncQueueManager.processQueue()
            syncQueueManager.printQueueDebugLog()
            syncStatus.value = syncQueueManager.getSyncStatusSummary()
        } catch (e: Exception) {
            println("Startup sync processing failed: ${e.message}")
            AppLogger.log("Startup sync processing failed: ${e.message}")
        }
        // The derived state reads allSessions directly, so these ids already reflect the sessions
        // assigned above, even before a recomposition.
        val startupDebugLog = AppDebugFormatter.buildStartupDebugLog(
            entry = storedEntry,
            exit = storedExit,
            studyState = storedStudyState,
            sessions = storedSessions,
            prompts = todayScheduledPrompts.value,
            recentExerciseIds = recentExerciseIds.value,
        )
        println(startupDebugLog)
        AppLogger.log(
            AppDebugFormatter.buildStartupDebugLog(
                entry = storedEntry,
                exit = storedExit,
                studyState = storedStudyState,
                sessions = storedSessions,
                prompts = todayScheduledPrompts.value,
                recentExerciseIds = recentExerciseIds.value,
            ),
        )
    }

    // Every 30 seconds recompute which fired prompts may still be shown in the dialog.
    LaunchedEffect(
        entryQuestionnaireResponse.value,
        studyState.value?.exitCompletedAtMillis,
        currentSession.value?.id,
        currentScreen.value,
    ) {
        // Any change in the keys cancels the running loop, including a pending delay, and starts a
        // fresh pass at once. Ending a session or changing screen therefore processes prompts
        // right away.
        if (entryQuestionnaireResponse.value == null) return@LaunchedEffect
        if (studyState.value?.isExitCompleted() == true) return@LaunchedEffect
        if (studyState.value?.isStudyFinished() == true) {
            todayScheduledPrompts.value = emptyList()
            promptDialogPrompt.value = null
            onPendingCheckInChanged(false)
            currentScreen.value = Screen.ExitQuestionnaire
            return@LaunchedEffect
        }

        // Finishing is checked again on every pass because study state can change without a key
        // changing; only exitCompletedAtMillis is a key.
        while (true) {
            val currentStudyState = studyState.value
            if (currentStudyState?.isStudyFinished() == true) {
                todayScheduledPrompts.value = emptyList()
                promptDialogPrompt.value = null
                onPendingCheckInChanged(false)
                currentScreen.value = Screen.ExitQuestionnaire
                return@LaunchedEffect
            }

            // The entry was checked non-null at the start, and because it is a key, a change to
            // null restarts the effect, which then returns early.
            val runtimeResult = promptRuntimeManager.processTodayPrompts(
                entryQuestionnaire = entryQuestionnaireResponse.value!!,
                nowMillis = System.currentTimeMillis(),
                responseWindow = PromptResponseWindow(60),
                onPromptFired = { firedPrompt -> notifyPromptFired(firedPrompt, onPendingCheckInChanged, trayState, strings) },
            )

            todayScheduledPrompts.value = runtimeResult.allPrompts
            // The tray flag uses hasEnoughTimeToShowPrompt, while dialog selection below uses
            // isPromptStillAvailable. The flag is forced to false whenever a session is running.
            val hasPending = runtimeResult.allPrompts.any {
                it.status == PromptStatus.FIRED &&
                    it.linkedSessionId == null &&
                    hasEnoughTimeToShowPrompt(it)
            } && currentSession.value == null

            onPendingCheckInChanged(hasPending)

            // Each changed prompt gets its own coroutine on the composition scope, so the loop
            // does not wait for sync and an effect restart does not cancel a pending enqueue.
            runtimeResult.changedPrompts.forEach { changedPrompt ->
                coroutineScope.launch {
                    enqueueChangedPromptAndSync(
                        syncQueueManager = syncQueueManager,
                        changedPrompt = changedPrompt,
                        syncStatus = syncStatus,
                    )
                }
            }

            val stillPendingPromptIds = runtimeResult.allPrompts
                .filter {
                    it.status == PromptStatus.FIRED &&
                        it.linkedSessionId == null &&
                        isPromptStillAvailable(it)
                }
                .map { it.id }
                .toSet()
            // Keeps only dismissals that still matter. For example, dismissed {a, b} with pending
            // {b, c} leaves {b}, so prompt a cannot block a future dialog.
            dismissedPromptIds.value = dismissedPromptIds.value.intersect(stillPendingPromptIds)

            // A dialog opens only on Home with no session running and none already open, so an
            // open dialog is never replaced by another prompt.
            if (
                currentSession.value == null &&
                promptDialogPrompt.value == null &&
                currentScreen.value == Screen.Home
            ) {
                val currentPrompt = runtimeResult.allPrompts.firstOrNull {
                    it.status == PromptStatus.FIRED &&
                        it.linkedSessionId == null &&
                        isPromptStillAvailable(it) &&
                        !dismissedPromptIds.value.contains(it.id)
                }
                if (currentPrompt != null) {
                    promptDialogPrompt.value = currentPrompt
                }
            }

            // If a key changes during this wait, the wait is cancelled with the effect and a new
            // pass starts instead.
            delay(30_000)
        }
    }

    // Every minute retry the sync queue and remove old failed items.
    LaunchedEffect(Unit) {
        // Runs for the whole lifetime of the composition, independent of the prompt loop. An
        // exception skips the rest of the current pass, but the loop goes on.
        while (true) {
            try {
                syncQueueManager.processQueue()
                syncStatus.value = syncQueueManager.getSyncStatusSummary()

                val deletedCount = syncQueueManager.cleanupOldFailedItems()
                // Logs only when cleanup actually removed something, so quiet minutes add nothing
                // to the log.
                if (deletedCount > 0) {
                    val message = "Sync queue cleanup removed $deletedCount old failed items."
                    println(message)
                    AppLogger.log(message)
                }
            } catch (e: Exception) {
                val message = "Background sync retry failed: ${e.message}"
                println(message)
                AppLogger.log(message)
            }

            // Waits one minute after each pass finishes, so the time between retries also includes
            // the time processing takes.
            delay(60_000)
        }
    }

    // Cheap passive recomputation only; this does not write to the database.
    LaunchedEffect(
        todayScheduledPrompts.value,
        promptDialogPrompt.value,
        dismissedPromptIds.value,
        currentSession.value,
    ) {
        // includeDismissed is true here, so a dismissed prompt still counts as pending; the separate
        // session check below makes the flag false during a session.
        val hasPending =
            findPendingPrompt(
                studyState = studyState,
                promptDialogPrompt = promptDialogPrompt,
                todayScheduledPrompts = todayScheduledPrompts,
                dismissedPromptIds = dismissedPromptIds,
                includeDismissed = true,
            ) != null &&
                currentSession.value == null
        // This reruns on every change to its keys, so the flag can change between the loop's
        // 30-second passes. It may briefly differ from the loop's value because it uses a
        // different check.
        onPendingCheckInChanged(hasPending)
    }

    // The counter works as an event: each increase restarts the effect, and the initial zero is
    // ignored, so nothing is shown on first composition. A tray click that raises the count from 0
    // to 1 tries to show the dialog.
    LaunchedEffect(openAppRequestCount) {
        if (openAppRequestCount > 0) {
            showPendingPromptDialogIfAvailable(
                studyState = studyState,
                promptDialogPrompt = promptDialogPrompt,
                todayScheduledPrompts = todayScheduledPrompts,
                dismissedPromptIds = dismissedPromptIds,
                currentSession = currentSession,
                currentScreen = currentScreen,
            )
        }
    }

    // Same event pattern as above. Starting a prompt gets the repositories and managers because it
    // links a session to the prompt and syncs the change.
    LaunchedEffect(startPendingPromptRequestCount) {
        if (startPendingPromptRequestCount > 0) {
            startFirstPendingPromptIfAvailable(
                studyState = studyState,
                promptDialogPrompt = promptDialogPrompt,
                todayScheduledPrompts = todayScheduledPrompts,
                dismissedPromptIds = dismissedPromptIds,
                currentSession = currentSession,
                onPendingCheckInChanged = onPendingCheckInChanged,
                trayState = trayState,
                strings = strings,
                coroutineScope = coroutineScope,
                currentScreen = currentScreen,
                scheduledPromptRepository = scheduledPromptRepository,
                syncQueueManager = syncQueueManager,
                syncStatus = syncStatus,
                sessionRepository = sessionRepository,
                allSessions = allSessions,
                entryQuestionnaireResponse = entryQuestionnaireResponse,
                promptPersistenceManager = promptPersistenceManager,
            )
        }
    }

    // appContent gets the same state holders, so screens that change currentSession or
    // currentScreen restart the prompt loop through its keys.
    JitaiStudyTheme {
        AppWithStrings(strings) {
            appContent(
                strings = strings,
                appLanguage = appLanguage,
                onLanguageSelected = onLanguageSelected,
                coroutineScope = coroutineScope,
                entryQuestionnaireRepository = entryQuestionnaireRepository,
                studyStateRepository = studyStateRepository,
                autostartController = autostartController,
                onPendingCheckInChanged = onPendingCheckInChanged,
                promptPersistenceManager = promptPersistenceManager,
                syncQueueManager = syncQueueManager,
                recentExerciseIds = recentExerciseIds,
                sessionRepository = sessionRepository,
                scheduledPromptRepository = scheduledPromptRepository,
                exitQuestionnaireRepository = exitQuestionnaireRepository,
                currentScreen = currentScreen,
                syncStatus = syncStatus,
                studyState = studyState,
                entryQuestionnaireResponse = entryQuestionnaireResponse,
                todayScheduledPrompts = todayScheduledPrompts,
                promptDialogPrompt = promptDialogPrompt,
                currentSession = currentSession,
                allSessions = allSessions,
                dismissedPromptIds = dismissedPromptIds,
                exitQuestionnaireResponse = exitQuestionnaireResponse,
                trayState = trayState,
            )
        }
    }
}
