/*
 * Queues one changed prompt through the shared enqueueAndProcessSync helper, which receives the
 * sync status state and a lambda that does the actual enqueueing.
 */
package app.bridato

import androidx.compose.runtime.MutableState

import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary

internal suspend fun enqueueChangedPromptAndSync(
    syncQueueManager: SyncQueueManager,
    changedPrompt: ScheduledPrompt,
    syncStatus: MutableState<SyncStatusSummary?>
) {
    enqueueAndProcessSync(syncQueueManager, syncStatus) {
        enqueueChangedPrompt(syncQueueManager, changedPrompt)
    }
}
