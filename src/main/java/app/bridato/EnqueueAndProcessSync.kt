package app.bridato

import androidx.compose.runtime.MutableState
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.AppLogger
import kotlinx.coroutines.CancellationException

/**
 * Runs block, drains the sync queue, then refreshes the shown summary; any exception but a
 * cancellation is logged and swallowed, so callers never see a failure.
 */
suspend fun enqueueAndProcessSync(
    syncQueueManager: SyncQueueManager,
    syncStatus: MutableState<SyncStatusSummary?>,
    block: suspend () -> Unit
) {
    try {
        block()
        syncQueueManager.processQueue()
        // Skipped when block or processing throws, leaving the previous summary in place.
        syncStatus.value = syncQueueManager.getSyncStatusSummary()
    } catch (e: CancellationException) {
        // CancellationException is itself an Exception, so it must be caught and rethrown first.
        // Otherwise the general catch below would swallow it and the coroutine would keep running
        // after cancel.
        throw e
    } catch (e: Exception) {
        // The failure goes to stdout, to AppLogger, and as a stack trace to stderr, and nothing
        // propagates further.
        println("Sync enqueue/process failed: ${e.message}")
        AppLogger.log("Sync enqueue/process failed: ${e.message}")
        e.printStackTrace()
    }
}
