/*
 * Serializable enum of eleven exercise UI types, encoded by constant name since no entry sets
 * @SerialName.
 */
package app.bridato.domain.models.intervention

import kotlinx.serialization.Serializable

@Serializable
enum class ExerciseUiType {
    NONE,
    READ_ONLY,
    GUIDED_REFLECTION,
    SINGLE_TEXT_ENTRY,
    MULTI_TEXT_ENTRY,
    TIMER_ONLY,
    TIMER_AND_TEXT,
    SLIDER_AND_TEXT,
    CHOICE_AND_TEXT,
    BREATHING_PACED,
    BREATHING_SIMPLE
}
