/*
 * Defines a Room row for a queued sync task: a JSON payload for a remote path, with retry
 * bookkeeping.
 */
package app.bridato.data.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * nextRetryAtMillis has no default, unlike the nullable last-attempt fields.
 */
@Entity(tableName = "sync_queue")
data class SyncQueueEntity(
    @PrimaryKey
    val id: String,
    val taskType: String,
    val remotePath: String,
    val payloadJson: String,
    val attemptCount: Int,
    val createdAtMillis: Long,
    val lastAttemptAtMillis: Long? = null,
    val nextRetryAtMillis: Long,
    val lastErrorMessage: String? = null,
)
