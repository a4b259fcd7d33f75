/*
 * Passes a changed prompt straight to the sync queue manager's enqueuePrompt, with no logic of its
 * own.
 */
package app.bridato

import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager

internal suspend fun enqueueChangedPrompt(
    syncQueueManager: SyncQueueManager,
    changedPrompt: ScheduledPrompt
) {
    syncQueueManager.enqueuePrompt(changedPrompt)
}
