/*
 * Finishes the entry questionnaire as one suspend sequence: it stores the response and the study
 * state, mirrors both into the Compose states, asks the autostart controller to switch on, reloads
 * today's prompts, and hands the entry and study state to the sync path. Only then does it switch
 * to the home screen. The steps run strictly in order, so the prompt reload already sees the
 * updated studyState. If any earlier call throws, the screen stays unchanged.
 */
package app.bridato

import androidx.compose.runtime.MutableState
import app.bridato.data.database.repository.EntryQuestionnaireRepository
import app.bridato.data.database.repository.StudyStateRepository
import app.bridato.domain.decision_logic.engines.prompts.PromptPersistenceManager
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.models.study.createInitialStudyState
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.system.AutostartController
import app.bridato.domain.utils.AppLogger
import app.bridato.navigation.Screen

internal suspend fun completeEntryQuestionnaire(
    entryQuestionnaireRepository: EntryQuestionnaireRepository,
    response: EntryQuestionnaireResponse,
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
    currentScreen: MutableState<Screen>
) {
    // When no study state exists yet, a fresh one from createInitialStudyState is used. That same
    // instance is then saved, published, passed to the prompt reload and queued for sync, so all
    // of them work on one state.
    val effectiveStudyState = studyState.value ?: createInitialStudyState()

    // 1) Speichern
    entryQuestionnaireRepository.upsertEntryQuestionnaire(response)
    studyStateRepository.upsertStudyState(effectiveStudyState)

    entryQuestionnaireResponse.value = response
    // Both Compose states are set only after the repository writes have returned, so observers are
    // never shown a response or study state that was not stored.
    studyState.value = effectiveStudyState
    // Autostart aktivieren, sobald der Eintrag vorliegt
    val autostartEnabled = autostartController.setEnabled(true)
    // The result of setEnabled is only printed and logged; the sequence continues the same way
    // whether or not enabling worked.
    println("Autostart enabled: $autostartEnabled")
    AppLogger.log("Autostart enabled: $autostartEnabled")
    // 2) Heutige Prompts nachladen
    reloadTodayScheduledPrompts(
        onPendingCheckInChanged = onPendingCheckInChanged,
        promptPersistenceManager = promptPersistenceManager,
        studyState = studyState,
        todayScheduledPrompts = todayScheduledPrompts,
        promptDialogPrompt = promptDialogPrompt,
        entry = response,
        state = effectiveStudyState
    )

    // 3) Eintrag + Studienstand queuen und synchronisieren
    enqueueAndProcessSync(syncQueueManager, syncStatus) {
        enqueueEntryAndStudyState(syncQueueManager, response, effectiveStudyState)
    }

    // 4) UI wechseln
    currentScreen.value = Screen.Home
}
