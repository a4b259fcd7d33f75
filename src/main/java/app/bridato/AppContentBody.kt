/*
 * Draws the study app's main area from state the caller passes in. The value of currentScreen
 * selects which screen composable is shown. Each screen's submit or finish callback passes the
 * shared states and repositories, together with the response, to a handler function. The handler
 * can move the app on by writing a new Screen. Separately, whenever promptDialogPrompt holds a
 * prompt, an AlertDialog and a timed expiry effect are layered over the screen. This function
 * keeps no state of its own; every value it reads or writes is one of its MutableState parameters.
 */
package app.bridato

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import app.bridato.domain.models.study.prompt.labelKey
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.system.AutostartController
import app.bridato.navigation.Screen
import app.bridato.ui.screens.EmaScreen
import app.bridato.ui.screens.EndOfStudyScreen
import app.bridato.ui.screens.EntryQuestionnaireScreen
import app.bridato.ui.screens.ExitQuestionnaireScreen
import app.bridato.ui.screens.FeedbackScreen
import app.bridato.ui.screens.HomeScreen
import app.bridato.ui.screens.InterventionScreen
import kotlinx.coroutines.CoroutineScope

// Main content: routes between the study screens and shows the check-in prompt dialog.
@Composable
fun appContentBody(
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
    Box(modifier = Modifier.fillMaxSize()) {
        // Reading currentScreen.value here subscribes this composable to it. Any callback or
        // handler that assigns a new Screen therefore triggers recomposition and swaps the visible
        // screen. A Screen value without a branch here would draw nothing but the dialog layer.
        when (currentScreen.value) {
            Screen.Home -> {
                // Every screen gets the same language, sync status and participant id.
                // participantId stays null while studyState.value is null.
                HomeScreen(
                    selectedLanguage = appLanguage,
                    onLanguageSelected = onLanguageSelected,
                    syncStatus = syncStatus.value,
                    participantId = studyState.value?.participantId,
                    onStartStudy = {
                        when {
                            // The checks run top to bottom. A state where both isExitCompleted()
                            // and isStudyFinished() are true goes to EndOfStudy, not back to the
                            // exit questionnaire. A null studyState makes both comparisons false
                            // (null == true is false), so it falls through to Ema.
                            studyState.value?.isExitCompleted() == true ->
                                currentScreen.value = Screen.EndOfStudy
                            studyState.value?.isStudyFinished() == true ->
                                currentScreen.value = Screen.ExitQuestionnaire
                            else ->
                                currentScreen.value = Screen.Ema
                        }
                    },
                )
            }

            Screen.EntryQuestionnaire -> {
                // This branch never changes currentScreen itself. Leaving the entry questionnaire
                // depends entirely on what onEntryQuestionnaireSubmitted does with the
                // currentScreen state it is given.
                EntryQuestionnaireScreen(
                    selectedLanguage = appLanguage,
                    onLanguageSelected = onLanguageSelected,
                    syncStatus = syncStatus.value,
                    participantId = studyState.value?.participantId,
                    onSubmit = { response ->
                        onEntryQuestionnaireSubmitted(coroutineScope, entryQuestionnaireRepository, studyStateRepository, autostartController, studyState, entryQuestionnaireResponse, onPendingCheckInChanged, promptPersistenceManager, todayScheduledPrompts, promptDialogPrompt, syncQueueManager, syncStatus, currentScreen, response)
                    },
                )
            }

            Screen.Ema -> {
                // The pre-session answers go to onPreEmaSubmitted along with currentSession,
                // allSessions and recentExerciseIds. That handler is the only path from here that
                // receives currentScreen.
                EmaScreen(
                    selectedLanguage = appLanguage,
                    onLanguageSelected = onLanguageSelected,
                    syncStatus = syncStatus.value,
                    participantId = studyState.value?.participantId,
                    onSubmit = { response ->
                        onPreEmaSubmitted(coroutineScope, currentSession, allSessions, recentExerciseIds, sessionRepository, currentScreen, response)
                    },
                )
            }

            Screen.Intervention -> {
                // The intervention is read from the current session on every recomposition. It
                // therefore follows whatever onPreEmaSubmitted or the prompt's start button stored
                // in currentSession.
                val intervention = currentSession.value?.intervention
                // If there is no session or it has no intervention, this branch composes nothing.
                // Only the Box and any prompt dialog remain on screen.
                if (intervention != null) {
                    // onComplete only switches to Feedback and stores nothing. The session is
                    // passed on for saving in the Feedback step.
                    InterventionScreen(
                        selectedLanguage = appLanguage,
                        onLanguageSelected = onLanguageSelected,
                        intervention = intervention,
                        syncStatus = syncStatus.value,
                        participantId = studyState.value?.participantId,
                        onComplete = { currentScreen.value = Screen.Feedback },
                    )
                }
            }

            Screen.Feedback -> {
                // onPostEmaSubmitted receives the prompt states (dismissedPromptIds,
                // todayScheduledPrompts, promptDialogPrompt) as well as the session ones.
                // Finishing a session can therefore also change which prompts are pending or
                // shown.
                FeedbackScreen(
                    selectedLanguage = appLanguage,
                    onLanguageSelected = onLanguageSelected,
                    syncStatus = syncStatus.value,
                    participantId = studyState.value?.participantId,
                    onFinish = { response ->
                        onPostEmaSubmitted(coroutineScope, currentSession, scheduledPromptRepository, sessionRepository, allSessions, syncQueueManager, syncStatus, dismissedPromptIds, entryQuestionnaireResponse, onPendingCheckInChanged, promptPersistenceManager, studyState, todayScheduledPrompts, promptDialogPrompt, currentScreen, response)
                    },
                )
            }

            Screen.ExitQuestionnaire -> {
                // The exit handler also receives autostartController and the prompt states.
                // Submitting here can affect autostart and the pending check-in flag, not just the
                // screen.
                ExitQuestionnaireScreen(
                    selectedLanguage = appLanguage,
                    onLanguageSelected = onLanguageSelected,
                    syncStatus = syncStatus.value,
                    participantId = studyState.value?.participantId,
                    onSubmit = { response ->
                        onExitQuestionnaireSubmitted(coroutineScope, exitQuestionnaireRepository, studyStateRepository, onPendingCheckInChanged, autostartController, studyState, exitQuestionnaireResponse, todayScheduledPrompts, promptDialogPrompt, dismissedPromptIds, syncQueueManager, syncStatus, currentScreen, response)
                    },
                )
            }

            Screen.EndOfStudy -> {
                // No callback is passed. From this screen the body offers no further navigation,
                // though the language can still change and a prompt dialog can still appear.
                EndOfStudyScreen(
                    selectedLanguage = appLanguage,
                    onLanguageSelected = onLanguageSelected,
                    syncStatus = syncStatus.value,
                    participantId = studyState.value?.participantId,
                )
            }
        }

        // The dialog is drawn after the screen content inside the same Box, so it appears over
        // whichever screen is current. While promptDialogPrompt holds a prompt, the dialog
        // shows on every screen. Setting it to null removes the dialog and cancels the effect
        // below.
        promptDialogPrompt.value?.let { prompt ->
            LaunchedEffect(prompt.id, prompt.firedAtMillis) {
                // The effect is keyed on both id and firedAtMillis. If the same prompt fires again
                // with a new timestamp, the expiry restarts; a recomposition with unchanged keys
                // keeps the running one. It runs in the composition's own scope, not in
                // coroutineScope, so it stops when the dialog leaves composition.
                expirePromptDialog(prompt, scheduledPromptRepository, onPendingCheckInChanged, promptDialogPrompt, todayScheduledPrompts, dismissedPromptIds, syncQueueManager, syncStatus)
            }
            // Clicking outside the dialog or using the platform's dismiss action calls
            // dismissPrompt with the prompt, dismissedPromptIds and promptDialogPrompt. The Later
            // button gets the same three plus strings. The start button receives nearly every
            // state holder, so one click can update sessions, prompt lists, sync status and the
            // current screen together.
            AlertDialog(
                onDismissRequest = {
                    dismissPrompt(prompt, dismissedPromptIds, promptDialogPrompt)
                },
                confirmButton = {
                    PromptStartButton(onPendingCheckInChanged, trayState, strings, coroutineScope, scheduledPromptRepository, syncQueueManager, sessionRepository, promptPersistenceManager, prompt, studyState, promptDialogPrompt, currentScreen, todayScheduledPrompts, syncStatus, allSessions, currentSession, dismissedPromptIds, entryQuestionnaireResponse)
                },
                dismissButton = { PromptLaterButton(prompt, dismissedPromptIds, promptDialogPrompt, strings) },
                title = { PromptDialogTitle(strings) },
                text = { promptDialogText(strings, prompt) },
            )
        }
    }
}

/**
 * Builds the dialog's body text for one prompt. It is recomposed with the dialog each time
 * promptDialogPrompt changes.
 */
@Composable
private fun promptDialogText(strings: InMemoryStringProvider, prompt: ScheduledPrompt) {
    // Two lookups happen here. First, the prompt's bucket is turned into a string key by
    // labelKey() and resolved to a localized label. That label then replaces the "bucket"
    // placeholder in the "prompt_dialog.message" template. Both lookups use the same provider, so
    // the label and the sentence come out in the same language.
    Text(
        text = strings.get(
            key = "prompt_dialog.message",
            replacements = mapOf(
                "bucket" to strings.get(prompt.bucket.labelKey()),
            ),
        ),
    )
}
