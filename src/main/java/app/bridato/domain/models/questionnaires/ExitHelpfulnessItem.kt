/*
 * Six exit statements on how helpful the interventions were, each serialized under its constant
 * name.
 */
package app.bridato.domain.models.questionnaires

import kotlinx.serialization.Serializable

@Serializable
enum class ExitHelpfulnessItem {
    INTERVENTIONS_HELPFUL,
    IMPROVED_MOOD,
    MORE_AWARE_OF_REGULATION,
    LEARNED_NEW_WAYS,
    MORE_CAPABLE_NOW,
    INTEND_TO_CONTINUE_USING,
}
