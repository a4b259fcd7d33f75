/*
 * Fills the window with a Material Surface and hands every repository, controller and shared state
 * holder unchanged to appContentBody, which holds the screen logic. reloadTodayScheduledPrompts is
 * a suspend helper that refreshes the shared todayScheduledPrompts holder for the current day
 * through the PromptPersistenceManager. The MutableState parameters are holders passed in by the
 * caller, so values written here are seen by any other code that reads the same holders.
 */
package app.bridato

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.TrayState
import app.bridato.data.database.repository.EntryQuestionnaireRepository
import app.bridato.data.database.repository.ExitQuestionnaireRepository
import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.data.database.repository.SessionRepository
import app.bridato.data.database.repository.StudyStateRepository
import app.bridato.domain.decision_logic.engines.prompts.PromptPersistenceManager
import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.i18n.InMemoryStringProvider
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.system.AutostartController
import app.bridato.domain.utils.DayBoundaryProvider
import app.bridato.navigation.Screen
import kotlinx.coroutines.CoroutineScope

@Composable
fun appContent(
    appLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    coroutineScope: CoroutineScope,
    entryQuestionnaireRepository: EntryQuestionnaireRepository,
    studyStateRepository: StudyStateRepository,
    autostartController: AutostartController,
    onPendingCheckInChanged: (Boolean) -> Unit,
    promptPersistenceManager: PromptPersistenceManager,
    syncQueueManager: SyncQueueManager,
    recentExerciseIds: State<List<String>>,
    sessionRepository: SessionRepository,
    scheduledPromptRepository: ScheduledPromptRepository,
    exitQuestionnaireRepository: ExitQuestionnaireRepository,
    currentScreen: MutableState<Screen>,
    syncStatus: MutableState<SyncStatusSummary?>,
    studyState: MutableState<StudyState?>,
    entryQuestionnaireResponse: MutableState<EntryQuestionnaireResponse?>,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    currentSession: MutableState<Session?>,
    allSessions: MutableState<List<Session>>,
    dismissedPromptIds: MutableState<Set<String>>,
    exitQuestionnaireResponse: MutableState<ExitQuestionnaireResponse?>,
    trayState: TrayState,
    strings: InMemoryStringProvider,
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // Arguments are passed by position, so their order must match appContentBody's parameter
        // list exactly; a swap between two holders of the same type would still compile.
        appContentBody(
            appLanguage,
            onLanguageSelected,
            coroutineScope,
            entryQuestionnaireRepository,
            studyStateRepository,
            autostartController,
            onPendingCheckInChanged,
            promptPersistenceManager,
            syncQueueManager,
            recentExerciseIds,
            sessionRepository,
            scheduledPromptRepository,
            exitQuestionnaireRepository,
            currentScreen,
            syncStatus,
            studyState,
            entryQuestionnaireResponse,
            todayScheduledPrompts,
            promptDialogPrompt,
            currentSession,
            allSessions,
            dismissedPromptIds,
            exitQuestionnaireResponse,
            trayState,
            strings,
        )
    }
}

// Loads today's prompts; clears them when there is no entry questionnaire yet or the study is over.
suspend fun reloadTodayScheduledPrompts(
    onPendingCheckInChanged: (Boolean) -> Unit,
    promptPersistenceManager: PromptPersistenceManager,
    studyState: MutableState<StudyState?>,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    entry: EntryQuestionnaireResponse?,
    state: StudyState? = studyState.value,
) {
    // The state parameter defaults to studyState.value read at call time, so a caller can pass a
    // freshly loaded state before it has been stored in the holder. In this branch
    // promptDialogPrompt is left as it was.
    if (entry == null || state == null) {
        todayScheduledPrompts.value = emptyList()
        onPendingCheckInChanged(false)
        return
    }
    // Unlike the null case above, a finished study or completed exit also closes any prompt dialog
    // by clearing promptDialogPrompt. It reports no pending check-in as well.
    if (state.isStudyFinished() || state.isExitCompleted()) {
        todayScheduledPrompts.value = emptyList()
        promptDialogPrompt.value = null
        onPendingCheckInChanged(false)
        return
    }
    // Today's start and end in epoch milliseconds come from DayBoundaryProvider. The manager uses
    // them to pick the prompts for that window.
    val dayBounds = DayBoundaryProvider.today()
    val prompts =
        promptPersistenceManager.getOrCreatePromptsForDay(
            entryQuestionnaire = entry,
            dayStartMillis = dayBounds.dayStartMillis,
            dayEndMillis = dayBounds.dayEndMillis,
        )
    // On this path onPendingCheckInChanged is not called, so the pending check-in flag keeps
    // whatever value it had before the reload.
    todayScheduledPrompts.value = prompts
}
