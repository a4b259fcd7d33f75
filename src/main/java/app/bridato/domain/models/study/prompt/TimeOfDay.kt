package app.bridato.domain.models.study.prompt

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name rather than ordinal, so reordering constants is harmless.
 */
@Serializable
enum class TimeOfDay {
    MORNING,
    MIDDAY,
    EVENING,
}
