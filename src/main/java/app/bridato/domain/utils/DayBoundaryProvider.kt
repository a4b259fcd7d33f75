package app.bridato.domain.utils

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Utility object for day boundary calculations.
 */
object DayBoundaryProvider {
    /**
     * Returns the bounds for the day described by [timestampMillis]. By default the current system
     * time zone is used.
     */
    fun getDayBounds(
        timestampMillis: Long,
        timeZone: TimeZone = TimeZone.currentSystemDefault()
    ): DayBounds {
        // The calendar date depends on the zone, so the same instant can fall on different days in
        // different zones.
        val instant = Instant.fromEpochMilliseconds(timestampMillis)
        val date = instant.toLocalDateTime(timeZone).date
        // toInstant resolves local times that fall in a DST gap or overlap, so a day need not span
        // exactly 24 hours.
        val startInstant = LocalDateTime(date, LocalTime(0, 0, 0, 0)).toInstant(timeZone)
        // The end is the last millisecond of the date, inclusive: start plus 86,399,999 ms on a
        // 24-hour day.
        val endInstant = LocalDateTime(date, LocalTime(23, 59, 59, 999_000_000)).toInstant(timeZone)
        return DayBounds(
            dayStartMillis = startInstant.toEpochMilliseconds(),
            dayEndMillis = endInstant.toEpochMilliseconds()
        )
    }

    /**
     * Returns the bounds for the current system day.
     */
    fun today(timeZone: TimeZone = TimeZone.currentSystemDefault()): DayBounds {
        // Reads the clock once, so both bounds describe the same day.
        val now = Clock.System.now()
        return getDayBounds(now.toEpochMilliseconds(), timeZone)
    }
}
