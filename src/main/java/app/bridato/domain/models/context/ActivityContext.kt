package app.bridato.domain.models.context

import kotlinx.serialization.Serializable

/**
 * A snapshot of what the participant is doing.
 */
@Serializable
data class ActivityContext(
    /** What the participant is doing. */
    val type: ActivityType,
    /** Optional free-text detail the participant added. */
    val freeText: String? = null,
)
