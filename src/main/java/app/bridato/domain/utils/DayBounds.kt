package app.bridato.domain.utils

/**
 * Represents the start and end of a day, expressed as epoch milliseconds.
 */
data class DayBounds(
    val dayStartMillis: Long,
    val dayEndMillis: Long
)
