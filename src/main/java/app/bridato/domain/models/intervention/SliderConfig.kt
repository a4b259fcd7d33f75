/*
 * Serializable settings for a labeled integer slider, ranging 0 to 100 unless overridden.
 */
package app.bridato.domain.models.intervention

import kotlinx.serialization.Serializable

@Serializable
data class SliderConfig(
    val label: String,
    val min: Int = 0,
    val max: Int = 100,
    val minLabel: String = "",
    val maxLabel: String = "",
)
