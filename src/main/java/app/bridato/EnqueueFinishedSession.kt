/*
 * Adds a finished session to the sync queue; processing the queue is left to callers.
 */
package app.bridato

import app.bridato.domain.models.ema.Session
import app.bridato.domain.sync.SyncQueueManager

internal suspend fun enqueueFinishedSession(
    syncQueueManager: SyncQueueManager,
    finishedSession: Session,
) {
    syncQueueManager.enqueueSession(finishedSession)
}
