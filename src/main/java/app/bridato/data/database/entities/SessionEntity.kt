/*
 * Defines the Room row stored in the sessions table, one per session, keyed by a caller-supplied
 * string id.
 */
package app.bridato.data.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Completion and cancellation times, prompt id and the three JSON payloads all default to null.
 */
@Entity(tableName = "sessions")
data class SessionEntity(
    @PrimaryKey
    val id: String,
    val triggerType: String,
    val studyCondition: String,
    val status: String,
    val startedAtMillis: Long,
    val completedAtMillis: Long? = null,
    val cancelledAtMillis: Long? = null,
    val scheduledPromptId: String? = null,
    val preEmaJson: String? = null,
    val interventionJson: String? = null,
    val postEmaJson: String? = null,
)
