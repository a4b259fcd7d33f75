/*
 * Adds an updated scheduled prompt to the sync queue, leaving queue processing to callers.
 */
package app.bridato

import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager

internal suspend fun enqueuePromptSync(
    syncQueueManager: SyncQueueManager,
    updatedPrompt: ScheduledPrompt,
) {
    syncQueueManager.enqueuePrompt(updatedPrompt)
}
