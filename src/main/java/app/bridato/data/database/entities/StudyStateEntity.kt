/*
 * Holds study-wide participant and timing state as a Room row.
 */
package app.bridato.data.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The fixed default id gives every row built without one the same primary key.
 */
@Entity(tableName = "study_state")
data class StudyStateEntity(
    @PrimaryKey
    val id: String = "study_state",
    val participantId: String,
    val supabaseUserId: String? = null,
    val studyStartedAtMillis: Long,
    val studyEndsAtMillis: Long,
    val exitCompletedAtMillis: Long? = null,
)
