/*
 * Daily work-hour ranges; kotlinx serialization encodes them by constant name.
 */
package app.bridato.domain.models.questionnaires

import kotlinx.serialization.Serializable

@Serializable
enum class TypicalWorkHours {
    LESS_THAN_4,
    HOURS_4_TO_6,
    HOURS_6_TO_8,
    HOURS_8_TO_10,
    MORE_THAN_10,
}
