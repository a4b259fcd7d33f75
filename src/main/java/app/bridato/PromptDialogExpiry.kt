/*
 * Closes a prompt dialog whose response window has run out. It suspends until the window after
 * firedAtMillis ends. It then marks the prompt MISSED in the repository and in today's in-memory
 * list, and removes its id from the dismissed ids. Finally it closes the dialog, clears the
 * pending check-in flag and queues the missed prompt for sync. A prompt that never fired makes it
 * return at once.
 */
package app.bridato

import androidx.compose.runtime.MutableState
import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.domain.models.study.prompt.PromptResponseWindow
import app.bridato.domain.models.study.prompt.PromptStatus
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.AppLogger
import kotlinx.coroutines.delay

internal suspend fun expirePromptDialog(
    prompt: ScheduledPrompt,
    scheduledPromptRepository: ScheduledPromptRepository,
    onPendingCheckInChanged: (Boolean) -> Unit,
    promptDialogPrompt: MutableState<ScheduledPrompt?>,
    todayScheduledPrompts: MutableState<List<ScheduledPrompt>>,
    dismissedPromptIds: MutableState<Set<String>>,
    syncQueueManager: SyncQueueManager,
    syncStatus: MutableState<SyncStatusSummary?>
) {
    // Wait until the response window of the fired prompt has run out
    val remainingMs = prompt.firedAtMillis?.plus(PromptResponseWindow().durationMinutes * 60_000L)
        ?.minus(System.currentTimeMillis()) ?: return
    // For example, a prompt fired 3 minutes ago with a 5-minute window gives remainingMs = 120000;
    // a window already past gives a negative value and skips the delay.
    if (remainingMs > 0) {
        delay(remainingMs)
    }

    // During the delay the dialog may have been closed or replaced, so only a prompt that is still
    // displayed and no longer available gets expired.
    val stillCurrentPrompt = promptDialogPrompt.value?.id == prompt.id
    if (!stillCurrentPrompt || isPromptStillAvailable(prompt)) {
        return
    }

    scheduledPromptRepository.markMissed(prompt.id)
    val missedPrompt = prompt.copy(status = PromptStatus.MISSED)
    // Only the entry with the matching id is replaced; list order and the other prompts stay as
    // they were.
    todayScheduledPrompts.value = todayScheduledPrompts.value.map { item ->
        if (item.id == prompt.id) missedPrompt else item
    }
    dismissedPromptIds.value = dismissedPromptIds.value - prompt.id
    promptDialogPrompt.value = null
    onPendingCheckInChanged(false)
    enqueueAndProcessSync(syncQueueManager, syncStatus) {
        syncQueueManager.enqueuePrompt(missedPrompt)
    }
    println("Prompt dialog expired and was marked missed: ${prompt.id}")
    AppLogger.log("Prompt dialog expired and was marked missed: ${prompt.id}")
}
