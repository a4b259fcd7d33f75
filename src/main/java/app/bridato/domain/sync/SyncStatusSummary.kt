package app.bridato.domain.sync

/**
 * Snapshot of the current sync queue health.
 */
data class SyncStatusSummary(
    val pendingCount: Int,
    val failedCount: Int,
    val lastError: String?
) {
    val hasPending: Boolean get() = pendingCount > 0
    val hasFailed: Boolean get() = failedCount > 0
    /**
     * Counts only; a non-null lastError does not clear this flag.
     */
    val isSynced: Boolean get() = pendingCount == 0 && failedCount == 0
}
