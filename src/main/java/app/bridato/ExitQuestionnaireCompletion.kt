/*
 * Records the end of the study: the exit questionnaire response and a completion time are saved
 * through the repositories, then the shared Compose states are updated to match. Pending prompts
 * and the open prompt dialog are cleared, the pending check-in flag is turned off and autostart is
 * switched off. The response and updated study state are handed to the sync helper. The screen
 * switches to the end-of-study view only after all of these steps.
 */
package app.bridato

import androidx.compose.runtime.MutableState
import app.bridato.data.database.repository.ExitQuestionnaireRepository
import app.bridato.data.database.repository.StudyStateRepository
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.system.AutostartController
import app.bridato.domain.utils.AppLogger
import app.bridato.navigation.Screen

internal suspend fun completeExitQuestionnaire(
    exitQuestionnaireRepository: ExitQuestionnaireRepository,
    response: ExitQuestionnaireResponse,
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
    currentScreen: MutableState<Screen>
) {
    // One timestamp is used for both the stored completion and the in-memory copy, so the two
    // always agree.
    val completedAt = System.currentTimeMillis()
    exitQuestionnaireRepository.upsertExitQuestionnaire(response)
    studyStateRepository.markExitCompleted(completedAt)
    // When studyState holds null, updatedStudyState is null too, and that null is both stored and
    // passed to the sync block.
    val updatedStudyState = studyState.value?.copy(exitCompletedAtMillis = completedAt)
    exitQuestionnaireResponse.value = response
    studyState.value = updatedStudyState
    // Clearing today's prompts, the dialog and the dismissed ids together leaves no prompt that
    // could still ask for a check-in after completion.
    todayScheduledPrompts.value = emptyList()
    promptDialogPrompt.value = null
    dismissedPromptIds.value = emptySet()
    onPendingCheckInChanged(false)
    val autostartEnabled = autostartController.setEnabled(false)
    // This logs whatever setEnabled(false) returned; the value is not checked.
    println("Autostart disabled after study completion: $autostartEnabled")
    AppLogger.log("Autostart disabled after study completion: $autostartEnabled")
    enqueueAndProcessSync(
        syncQueueManager = syncQueueManager,
        syncStatus = syncStatus,
        block = { enqueueExitAndStudyState(syncQueueManager, response, updatedStudyState) }
    )
    currentScreen.value = Screen.EndOfStudy
}
