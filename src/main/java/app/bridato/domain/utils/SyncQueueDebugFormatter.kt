/*
 * Renders the sync queue as a multi-line log string: a summary header, then one line per entry
 * ordered by creation time.
 */
package app.bridato.domain.utils

import app.bridato.data.database.entities.SyncQueueEntity

object SyncQueueDebugFormatter {
    fun buildQueueDebugLog(
        items: List<SyncQueueEntity>,
        nowMillis: Long = System.currentTimeMillis()
    ): String {
        if (items.isEmpty()) return "Sync queue: []"
        // An entry counts as due when its next retry time is at or before nowMillis.
        val duePending = items.count { it.nextRetryAtMillis <= nowMillis }
        // Counts entries that have been attempted at least once.
        val retrying = items.count { it.attemptCount > 0 }
        val sb = StringBuilder()
        sb.appendLine("Sync queue (${items.size} items, due=$duePending, retried=$retrying):")
        // The index shown is the position after sorting, not the order in the input list.
        items
            .sortedBy { it.createdAtMillis }
            .forEachIndexed { index, item ->
                sb.appendLine(
                    "  [$index] id=${item.id}, type=${item.taskType}, attempts=${item.attemptCount}, created=${item.createdAtMillis.toReadableDateTime()}, lastAttempt=${item.lastAttemptAtMillis.toReadableDateTime()}, nextRetry=${item.nextRetryAtMillis.toReadableDateTime()}, path=${item.remotePath}, lastError=${item.lastErrorMessage ?: "null"}"
                )
            }
        // trimEnd drops the newline that the last appendLine leaves behind.
        return sb.toString().trimEnd()
    }
}
