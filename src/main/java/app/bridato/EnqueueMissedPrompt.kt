/*
 * Hands a missed scheduled prompt to the sync queue manager and does nothing else.
 */
package app.bridato

import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.sync.SyncQueueManager

/**
 * Enqueues a missed prompt for sync.
 */
suspend fun enqueueMissedPrompt(
    syncQueueManager: SyncQueueManager,
    missedPrompt: ScheduledPrompt
) {
    syncQueueManager.enqueuePrompt(missedPrompt)
}
