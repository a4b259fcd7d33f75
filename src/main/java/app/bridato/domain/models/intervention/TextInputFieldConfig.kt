/*
 * Serializable text field settings keyed by key; defaults to multi-line with an empty placeholder.
 */
package app.bridato.domain.models.intervention

import kotlinx.serialization.Serializable

@Serializable
data class TextInputFieldConfig(
    val key: String,
    val label: String,
    val placeholder: String = "",
    val singleLine: Boolean = false,
)
