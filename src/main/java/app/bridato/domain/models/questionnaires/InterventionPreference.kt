/*
 * Answer options for preferring self-initiated or system-triggered interventions, or neither,
 * serialized by constant name.
 */
package app.bridato.domain.models.questionnaires

import kotlinx.serialization.Serializable

@Serializable
enum class InterventionPreference {
    MOSTLY_SELF_INITIATED,
    MOSTLY_SYSTEM_TRIGGERED,
    NO_CLEAR_PREFERENCE,
}
