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
    val coroutineScope = rememberCoroutineScope()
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
        PromptRuntimeManager(scheduledPromptRepository)
    }
    // In-memory UI state.
    val syncStatus = remember {
        mutableStateOf<SyncStatusSummary?>(null)
    }
    val currentScreen = remember {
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
        mutableStateOf(setOf<String>())
    }
    val strings = remember(appLanguage) { InMemoryStringProvider(appLanguage) }
    // Completed sessions, and the exercise ids of the last five of them.
    val allSessionsList = getAllSessions(allSessions)
    val completedSessions = remember(allSessionsList) {
        derivedStateOf {
            getAllSessions(allSessions)
                .filter { it.status == SessionStatus.COMPLETED }
                .sortedBy { it.completedAtMillis }
        }
    }
    val recentExerciseIds = remember(allSessionsList) {
        derivedStateOf {
            getAllSessions(allSessions)
                .filter { it.status == SessionStatus.COMPLETED }
                .sortedBy { it.completedAtMillis }
                .mapNotNull { session -> session.intervention?.exercise?.id }
                .takeLast(5)
        }
    }

    // On launch, load the stored data to route into the right main view.
    // Stale in-progress sessions are cancelled here.
    LaunchedEffect(Unit) {
        val storedEntry = entryQuestionnaireRepository.getEntryQuestionnaire()
        val storedExit = exitQuestionnaireRepository.getExitQuestionnaire()
        val storedStudyState = studyStateRepository.getStudyState()
        val storedSessions = sessionRepository.getAllSessions()

        entryQuestionnaireResponse.value = storedEntry
        exitQuestionnaireResponse.value = storedExit
        studyState.value = storedStudyState
        allSessions.value = storedSessions

        // Stale sessions are cancelled before today's prompts are reloaded, so a prompt still
        // linked to an abandoned session is already settled when the dialog candidate is picked.
        cancelStaleInProgressSessions(
            sessionRepository = sessionRepository,
            scheduledPromptRepository = scheduledPromptRepository,
            syncQueueManager = syncQueueManager,
            syncStatus = syncStatus,
        )

        // Autostart is forced on at every launch while the participant is enrolled (entry
        // questionnaire stored) and the exit questionnaire is not yet done. After the exit
        // questionnaire the submit handler turns it off, and this check keeps it from being turned
        // back on.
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
            entryQuestionnaireResponse = storedEntry,
            studyStateAfterSessionSave = storedStudyState,
        )
        // The dialog candidate is a prompt that has fired, has no session linked and is still
        // inside its window. A prompt with a linked session is being answered or was answered, so
        // it must not be offered again.
        val nextPrompt = getTodayScheduledPrompts(todayScheduledPrompts).firstOrNull {
            it.status == PromptStatus.FIRED &&
                it.linkedSessionId == null &&
                isPromptStillAvailable(it)
        }
        promptDialogPrompt.value = nextPrompt

        // Routing order matters: a missing entry questionnaire wins over everything, a completed
        // exit wins over a finished study. Without that order a participant who finished the exit
        // questionnaire would be sent back to it.
        currentScreen.value = when {
            storedEntry == null -> Screen.EntryQuestionnaire
            storedStudyState?.isExitCompleted() == true -> Screen.EndOfStudy
            storedStudyState?.isStudyFinished() == true -> Screen.ExitQuestionnaire
            else -> Screen.Home
        }
        // A failing startup sync is logged and swallowed so routing and the prompt loop still
        // start; the one-minute retry loop picks the queue up again.
        try {
            syncQueueManager.processQueue()
            syncQueueManager.printQueueDebugLog()
            syncStatus.value = syncQueueManager.getSyncStatusSummary()
        } catch (e: Exception) {
            println("Startup sync processing failed: ${e.message}")
            AppLogger.log("Startup sync processing failed: ${e.message}")
        }
        // The same debug text is built twice, once for stdout and once for the app log; both read
        // the state after the reload above.
        val startupDebugLog = AppDebugFormatter.buildStartupDebugLog(
            entryQuestionnaireResponse = storedEntry,
            exitQuestionnaireResponse = storedExit,
            studyState = storedStudyState,
            sessions = storedSessions,
            todayScheduledPrompts = getTodayScheduledPrompts(todayScheduledPrompts),
            recentExerciseIds = getRecentExerciseIds(recentExerciseIds),
        )
        println(startupDebugLog)
        AppLogger.log(
            AppDebugFormatter.buildStartupDebugLog(
                entryQuestionnaireResponse = storedEntry,
                exitQuestionnaireResponse = storedExit,
                studyState = storedStudyState,
                sessions = storedSessions,
                todayScheduledPrompts = getTodayScheduledPrompts(todayScheduledPrompts),
                recentExerciseIds = getRecentExerciseIds(recentExerciseIds),
            ),
        )
    }

    // Every 30 seconds recompute which fired prompts may still be shown in the dialog.
    LaunchedEffect(
        getEntryQuestionnaireResponse(entryQuestionnaireResponse),
        getStudyState(studyState)?.exitCompletedAtMillis,
        getCurrentSession(currentSession)?.id,
        getCurrentScreen(currentScreen),
    ) {
        // The loop stays idle until an entry questionnaire exists and the study is not past its
        // exit. The effect keys include these values, so the effect restarts once they change.
        if (getEntryQuestionnaireResponse(entryQuestionnaireResponse) == null) return@LaunchedEffect
        if (getStudyState(studyState)?.isExitCompleted() == true) return@LaunchedEffect
        // A finished study clears prompts and the pending flag before any runtime processing, so
        // no new prompt fires once the exit questionnaire is due.
        if (getStudyState(studyState)?.isStudyFinished() == true) {
            todayScheduledPrompts.value = emptyList()
            promptDialogPrompt.value = null
            onPendingCheckInChanged(false)
            currentScreen.value = Screen.ExitQuestionnaire
            return@LaunchedEffect
        }

        while (true) {
            val currentStudyState = getStudyState(studyState)
            // The finished check repeats inside the loop because the study can end between
            // 30-second ticks while the effect keys stay the same.
            if (currentStudyState?.isStudyFinished() == true) {
                todayScheduledPrompts.value = emptyList()
                promptDialogPrompt.value = null
                onPendingCheckInChanged(false)
                currentScreen.value = Screen.ExitQuestionnaire
                return@LaunchedEffect
            }

            // The non-null assertion relies on the early return above; the entry response is only
            // ever set, never cleared, in this file. PromptResponseWindow(60) is passed as the
            // response policy on every tick.
            val runtimeResult = promptRuntimeManager.processTodayPrompts(
                entryQuestionnaire = getEntryQuestionnaireResponse(entryQuestionnaireResponse)!!,
                nowMillis = System.currentTimeMillis(),
                responsePolicy = PromptResponseWindow(60),
                onExitSessionReady = runtimeResultHandler(onPendingCheckInChanged, trayState, strings),
            )

            todayScheduledPrompts.value = runtimeResult.allPrompts
            // The tray pending flag uses hasEnoughTimeToShowPrompt, a separate check from the
            // dialog's isPromptStillAvailable, and it is forced false while a session is open.
            val hasPending = runtimeResult.allPrompts.any {
                it.status == PromptStatus.FIRED &&
                    it.linkedSessionId == null &&
                    hasEnoughTimeToShowPrompt(it)
            } && getCurrentSession(currentSession) == null

            onPendingCheckInChanged(hasPending)

            // Each changed prompt syncs in its own coroutine on the composition scope, so a slow
            // sync does not hold up the 30-second loop and survives this effect restarting.
            runtimeResult.changedPrompts.forEach { changedPrompt ->
                coroutineScope.launch {
                    syncChangedPrompt(
                        syncQueueManager = syncQueueManager,
                        changedPrompt = changedPrompt,
                        syncStatus = syncStatus,
                    )
                }
            }

            // Dismissed ids are cut down to prompts that are still pending. An id drops out once
            // its prompt is answered, missed or expired, so the set stays small and never blocks a
            // prompt with a reused id.
            val stillPendingPromptIds = runtimeResult.allPrompts
                .filter {
                    it.status == PromptStatus.FIRED &&
                        it.linkedSessionId == null &&
                        isPromptStillAvailable(it)
                }
                .map { it.id }
                .toSet()
            dismissedPromptIds.value = getDismissedPromptIds(dismissedPromptIds).intersect(stillPendingPromptIds)

            // A new dialog is only opened on Home with no session and no dialog already showing,
            // so the tick never replaces a prompt the user is looking at or interrupts an
            // exercise.
            if (
                getCurrentSession(currentSession) == null &&
                getPromptDialogPrompt(promptDialogPrompt) == null &&
                getCurrentScreen(currentScreen) == Screen.Home
            ) {
                // Dismissed prompts are skipped here, so after a dismiss the same prompt does not
                // come back on the next tick; it can still be started through the tray start
                // request.
                val currentPrompt = runtimeResult.allPrompts.firstOrNull {
                    it.status == PromptStatus.FIRED &&
                        it.linkedSessionId == null &&
                        isPromptStillAvailable(it) &&
                        !getDismissedPromptIds(dismissedPromptIds).contains(it.id)
                }
                if (currentPrompt != null) {
                    promptDialogPrompt.value = currentPrompt
                }
            }

            // The delay comes at the end, so the first pass runs at once when the effect starts or
            // restarts.
            delay(30_000)
        }
    }

    // Every minute retry the sync queue and remove old failed items.
    LaunchedEffect(Unit) {
        // This loop is keyed on Unit and is independent of study state, so queued items keep
        // syncing after the study has ended.
        while (true) {
            try {
                syncQueueManager.processQueue()
                syncStatus.value = syncQueueManager.getSyncStatusSummary()

                // Cleanup runs only after processQueue succeeds; if processing throws, the cleanup
                // for that minute is skipped as well.
                val deletedCount = syncQueueManager.cleanupOldFailedItems()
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

            delay(60_000)
        }
    }

    // Cheap passive recomputation only; this does not write to the database.
    LaunchedEffect(
        getTodayScheduledPrompts(todayScheduledPrompts),
        getPromptDialogPrompt(promptDialogPrompt),
        getDismissedPromptIds(dismissedPromptIds),
        getCurrentSession(currentSession),
    ) {
        // allowPromptWhenSessionActive is true here, but the separate session check below still
        // makes the flag false during a session.
        val hasPending =
            findPendingPrompt(
                studyState = studyState,
                promptDialogPrompt = promptDialogPrompt,
                todayScheduledPrompts = todayScheduledPrompts,
                dismissedPromptIds = dismissedPromptIds,
                allowPromptWhenSessionActive = true,
            ) != null &&
                getCurrentSession(currentSession) == null
        onPendingCheckInChanged(hasPending)
    }

    LaunchedEffect(openAppRequestCount) {
        // The request counters start at 0, and the effects re-run whenever a counter changes. The
        // > 0 guard skips the first composition, so only a real tray request acts.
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

    JitaiStudyTheme {
        AppContent(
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

@Composable
private fun AppContent(
    strings: InMemoryStringProvider,
    appLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    coroutineScope: CoroutineScope,
    entryQuestionnaireRepository: EntryQuestionnaireRepository,
    studyStateRepository: StudyStateRepository,
    autostartController: AutostartController,
    onPendingCheckInChanged: (Boolean) -> Unit,
    promptPersistenceManager: PromptPersistenceManager,
    syncQueueManager: SyncQueueManager,
    // These inputs feed the UI and dialog layer.
    recentExerciseIds: androidx.compose.runtime.State<List<String>>,
    sessionRepository: SessionRepository,
    scheduledPromptRepository: ScheduledPromptRepository,
    exitQuestionnaireRepository: ExitQuestionnaireRepository,
    currentScreen: androidx.compose.runtime.MutableState<Screen>,
    syncStatus: androidx.compose.runtime.MutableState<SyncStatusSummary?>,
    studyState: androidx.compose.runtime.MutableState<StudyState?>,
    entryQuestionnaireResponse: androidx.compose.runtime.MutableState<EntryQuestionnaireResponse?>,
    todayScheduledPrompts: androidx.compose.runtime.MutableState<List<ScheduledPrompt>>,
    promptDialogPrompt: androidx.compose.runtime.MutableState<ScheduledPrompt?>,
    currentSession: androidx.compose.runtime.MutableState<Session?>,
    allSessions: androidx.compose.runtime.MutableState<List<Session>>,
    dismissedPromptIds: androidx.compose.runtime.MutableState<Set<String>>,
    exitQuestionnaireResponse: androidx.compose.runtime.MutableState<ExitQuestionnaireResponse?>,
    trayState: androidx.compose.ui.window.TrayState,
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        when (getCurrentScreen(currentScreen)) {
            Screen.EntryQuestionnaire -> {
                // The entry questionnaire save path writes the StudyState and then reloads today's prompts.
                EntryQuestionnaireScreen(
                    strings = strings,
                    appLanguage = appLanguage,
                    onLanguageSelected = onLanguageSelected,
                    onAutostartEnableRequested = { callback ->
                        coroutineScope.launch {
                            val enabled = autostartController.setEnabled(true)
                            callback(enabled)
                        }
                    },
                    onStudyIdEntered = { enteredStudyId ->
                        coroutineScope.launch {
                            // Only ids that pass isPilotStudyId create the entry response and
                            // study state. Any other id just moves to Home with no entry saved,
                            // and on the next launch the app routes back to the entry
                            // questionnaire.
                            if (isPilotStudyId(enteredStudyId)) {
                                val now = System.currentTimeMillis()
                                // The response id comes from the current millis, for example
                                // "entry-1700000000000". Two entries in the same millisecond would
                                // share an id.
                                val firstResponse = EntryQuestionnaireResponse(
                                    id = "entry-$now",
                                    studyId = enteredStudyId,
                                    createdAtMillis = now,
                                    lastUpdatedAtMillis = now,
                                )
                                // The in-memory state is set before the save here, while the
                                // completed-questionnaire path below saves first. In either order
                                // both are done before the study state is configured.
                                entryQuestionnaireResponse.value = firstResponse
                                entryQuestionnaireRepository.saveEntryQuestionnaire(firstResponse)
                                studyState.value = configureHardcodedStudyStateForPilot(
                                    firstResponse = firstResponse,
                                    startedAtMillis = now,
                                    studyStateRepository = studyStateRepository,
                                )
                                autostartController.setEnabled(true)
                                // Prompts are reloaded only after the study state exists, since
                                // the schedule is built from that state.
                                reloadTodayScheduledPrompts(
                                    onPendingCheckInChanged = onPendingCheckInChanged,
                                    promptPersistenceManager = promptPersistenceManager,
                                    studyState = studyState,
                                    todayScheduledPrompts = todayScheduledPrompts,
                                    promptDialogPrompt = promptDialogPrompt,
                                    entryQuestionnaireResponse = entryQuestionnaireResponse.value,
                                    studyStateAfterSessionSave = studyState.value,
                                )
                                val firstPrompt = getTodayScheduledPrompts(todayScheduledPrompts).firstOrNull {
                                    it.status == PromptStatus.FIRED &&
                                        it.linkedSessionId == null &&
                                        isPromptStillAvailable(it)
                                }
                                promptDialogPrompt.value = firstPrompt
                                currentScreen.value = Screen.Home
                            } else {
                                currentScreen.value = Screen.Home
                            }
                        }
                    },
                )
            }
            Screen.EndOfStudy -> {
                EndOfStudyScreen(
                    strings = strings,
                )
            }
            else -> {
                Box(modifier = Modifier.fillMaxSize()) {
                    AppNavigation(
                    currentScreen = getCurrentScreen(currentScreen),
                    currentSession = getCurrentSession(currentSession),
                    strings = strings,
                    appLanguage = appLanguage,
                    onLanguageSelected = onLanguageSelected,
                    onCurrentSessionChange = { updatedSession ->
                        currentSession.value = updatedSession
                    },
                    onScreenChange = { updatedScreen ->
                        currentScreen.value = updatedScreen
                    },
                    onEntryQuestionnaireCompleted = { response ->
                        coroutineScope.launch {
                            entryQuestionnaireRepository.saveEntryQuestionnaire(response)
                            entryQuestionnaireResponse.value = response
                            studyState.value = configureHardcodedStudyStateForPilot(
                                firstResponse = response,
                                startedAtMillis = System.currentTimeMillis(),
                                studyStateRepository = studyStateRepository,
                            )
                            autostartController.setEnabled(true)
                            reloadTodayScheduledPrompts(
                                onPendingCheckInChanged = onPendingCheckInChanged,
                                promptPersistenceManager = promptPersistenceManager,
                                studyState = studyState,
                                todayScheduledPrompts = todayScheduledPrompts,
                                promptDialogPrompt = promptDialogPrompt,
                                entryQuestionnaireResponse = entryQuestionnaireResponse.value,
                                studyStateAfterSessionSave = studyState.value,
                            )
                            val firstPrompt = getTodayScheduledPrompts(todayScheduledPrompts).firstOrNull {
                                it.status == PromptStatus.FIRED &&
                                    it.linkedSessionId == null &&
                                    isPromptStillAvailable(it)
                            }
                            promptDialogPrompt.value = firstPrompt
                        }
                    },
                    // The prompt dialog model for the current screen and pending prompt.
                    promptDialog = buildPromptDialogModel(
                        currentScreen = getCurrentScreen(currentScreen),
                        currentSessionActive = getCurrentSession(currentSession) != null,
                        promptDialogPrompt = promptDialogPrompt,
                        todayScheduledPrompts = todayScheduledPrompts,
                        dismissedPromptIds = dismissedPromptIds,
                        onStartPrompt = { startedPrompt ->
                            coroutineScope.launch {
                                val nowMillis = System.currentTimeMillis()

                                // A started prompt is taken out of the dismissed set, so it cannot
                                // be held back later by an earlier dismiss.
                                val dismissedAfterStart = if (startedPrompt.id in dismissedPromptIds.value) {
                                    getDismissedPromptIds(dismissedPromptIds) - startedPrompt.id
                                } else {
                                    dismissedPromptIds.value
                                }
                                dismissedPromptIds.value = dismissedAfterStart
                                onPendingCheckInChanged(false)
                                // The deadline is the scheduled time plus the runtime manager's
                                // default timeout. A prompt started past it is marked MISSED
                                // instead of opening a session, and the dialog moves on to the
                                // next pending prompt.
                                val promptDeadlineMillis = startedPrompt.scheduledAtMillis +
                                    PromptRuntimeManager.DEFAULT_PROMPT_TIMEOUT_MILLIS

                                if (nowMillis >= promptDeadlineMillis) {
                                    val missedPrompt = startedPrompt.copy(
                                        status = PromptStatus.MISSED,
                                    )
                                    promptPersistenceManager.persistChangedPrompt(missedPrompt)
                                    reloadTodayScheduledPrompts(
                                        onPendingCheckInChanged = onPendingCheckInChanged,
                                        promptPersistenceManager = promptPersistenceManager,
                                        studyState = studyState,
                                        todayScheduledPrompts = todayScheduledPrompts,
                                        promptDialogPrompt = promptDialogPrompt,
                                        entryQuestionnaireResponse = entryQuestionnaireResponse.value,
                                        studyStateAfterSessionSave = studyState.value,
                                    )
                                    promptDialogPrompt.value = findPendingPrompt(
                                        studyState = studyState,
                                        promptDialogPrompt = promptDialogPrompt,
                                        todayScheduledPrompts = todayScheduledPrompts,
                                        dismissedPromptIds = dismissedPromptIds,
                                        allowPromptWhenSessionActive = false,
                                    )
                                    currentScreen.value = Screen.Home
                                    return@launch
                                }
                                startPromptAndOpenSession(
                                    prompt = startedPrompt,
                                    currentSession = currentSession,
                                    allSessions = allSessions,
                                    entryQuestionnaireResponse = entryQuestionnaireResponse,
                                    sessionRepository = sessionRepository,
                                    scheduledPromptRepository = scheduledPromptRepository,
                                    todayScheduledPrompts = todayScheduledPrompts,
                                    promptDialogPrompt = promptDialogPrompt,
                                    syncQueueManager = syncQueueManager,
                                    syncStatus = syncStatus,
                                    nowMillis = nowMillis,
                                    promptPersistenceManager = promptPersistenceManager,
                                    onScreenChange = { screen ->
                                        currentScreen.value = screen
                                    },
                                )
                            }
                        },
                        onDismissPrompt = {
                            getPromptDialogPrompt(promptDialogPrompt)?.let { prompt ->
                                dismissedPromptIds.value = getDismissedPromptIds(dismissedPromptIds) + prompt.id
                                onPendingCheckInChanged(false)
                                promptDialogPrompt.value = null
                                coroutineScope.launch {
                                    promptPersistenceManager.persistChangedPrompt(prompt)
                                }
                            }
                        },
                    ),
                    recentExerciseIds = getRecentExerciseIds(recentExerciseIds),
                    onSessionCompleted = { completedSession ->
                        coroutineScope.launch {
                            val latestStudyState = getStudyState(studyState)
                            // A session with no linked prompt is the one that finishes the study.
                            // It marks the exit questionnaire pending before the session is saved,
                            // so the saved session and the study state agree.
                            val shouldFinishStudyNow = completedSession.linkedPromptId == null
                            // The pending mark is skipped once the exit is completed, so a late
                            // session cannot reopen the exit step.
                            val studyStateForSessionSave = if (shouldFinishStudyNow && latestStudyState != null && !latestStudyState.isExitCompleted()) {
                                studyStateRepository.markExitQuestionnairePending(
                                    state = latestStudyState,
                                    nowMillis = System.currentTimeMillis(),
                                )
                            } else {
                                latestStudyState
                            }
                            studyState.value = studyStateForSessionSave
                            sessionRepository.saveSession(
                                session = completedSession,
                                studyState = studyStateForSessionSave,
                            )
                            // The session is read back after the save, so the sync enqueue uses
                            // the stored form. If the read returns null, syncing is skipped.
                            val storedSession = sessionRepository.getSessionById(completedSession.id)
                            if (storedSession != null) {
                                onSavedSessionPersisted(
                                    session = storedSession,
                                    sessionRepository = sessionRepository,
                                    syncQueueManager = syncQueueManager,
                                    syncStatus = syncStatus,
                                )
                            }

                            // The stored study state is preferred after the save; if none is
                            // stored, the in-memory value is kept.
                            studyState.value = studyStateRepository.getStudyState() ?: studyState.value
                            allSessions.value = sessionRepository.getAllSessions()
                            currentSession.value = null
                            // The dialog is cleared before the reload so no stale prompt from
                            // before the session stays on screen.
                            promptDialogPrompt.value = null
                            reloadTodayScheduledPrompts(
                                onPendingCheckInChanged = onPendingCheckInChanged,
                                promptPersistenceManager = promptPersistenceManager,
                                studyState = studyState,
                                todayScheduledPrompts = todayScheduledPrompts,
                                promptDialogPrompt = promptDialogPrompt,
                                entryQuestionnaireResponse = entryQuestionnaireResponse.value,
                                studyStateAfterSessionSave = studyState.value,
                            )
                            val currentStudyState = getStudyState(studyState)
                            // Exit state is checked first, then study end, then the kind of session.
                            val nextScreen = when {
                                currentStudyState?.isExitCompleted() == true -> Screen.EndOfStudy
                                currentStudyState?.isStudyFinished() == true -> Screen.ExitQuestionnaire
                                completedSession.linkedPromptId != null -> Screen.EndOfSessionExercise
                                else -> Screen.EndOfSessionHome
                            }
                            currentScreen.value = nextScreen
                        }
                    },
                )

                    // The exit questionnaire is drawn in the same Box after AppNavigation, so it
                    // appears above the navigation content.
                    when (getCurrentScreen(currentScreen)) {
                    Screen.ExitQuestionnaire -> {
                        ExitQuestionnaireScreen(
                            strings = strings,
                            onSubmit = { response ->
                                coroutineScope.launch {
                                    exitQuestionnaireRepository.saveExitQuestionnaire(response)
                                    exitQuestionnaireResponse.value = response
                                    // If no study state is loaded, the exit is still saved but the
                                    // state becomes null. The screen still moves to the end of
                                    // study.
                                    val updatedStudyState = getStudyState(studyState)?.let { existingState ->
                                        studyStateRepository.markExitQuestionnaireCompleted(
                                            state = existingState,
                                            completedAtMillis = System.currentTimeMillis(),
                                        )
                                    }
                                    studyState.value = updatedStudyState

                                    // Prompts and the dialog are cleared right away, so nothing
                                    // fires between submit and the screen change.
                                    todayScheduledPrompts.value = emptyList()
                                    promptDialogPrompt.value = null

                                    // Autostart is turned off only here, after the exit
                                    // questionnaire, to match the startup check that re-enables it
                                    // only before that point.
                                    val autostartDisabled = autostartController.setEnabled(false)
                                    println("Autostart disabled after exit questionnaire: $autostartDisabled")
                                    AppLogger.log("Autostart disabled after exit questionnaire: $autostartDisabled")
                                    onPendingCheckInChanged(false)
                                    currentScreen.value = Screen.EndOfStudy
                                }
                            },
                        )
                    }
                    else -> Unit
                    }
                }
            }
        }
    }
}
