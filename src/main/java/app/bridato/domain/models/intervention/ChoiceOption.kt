/*
 * Serializable pairing of a key string with a label string for one choice.
 */
package app.bridato.domain.models.intervention

import kotlinx.serialization.Serializable

@Serializable
data class ChoiceOption(
    val key: String,
    val label: String
)
