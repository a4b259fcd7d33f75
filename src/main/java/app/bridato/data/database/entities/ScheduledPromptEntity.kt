package app.bridato.data.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A persisted scheduled prompt slot. */
@Entity(tableName = "scheduled_prompts")
data class ScheduledPromptEntity(
    @PrimaryKey val id: String,
    val scheduledTimeMillis: Long,
    val bucket: String,
    val studyCondition: String,
    val status: String,
    val firedAtMillis: Long? = null,
    val linkedSessionId: String? = null
)
