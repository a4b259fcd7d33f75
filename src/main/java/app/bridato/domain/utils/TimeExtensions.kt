/*
 * Formats epoch milliseconds as readable local date and time strings. A null receiver yields the
 * literal "null", and output depends on the system default time zone.
 */
package app.bridato.domain.utils

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun Long?.toReadableDateTime(): String {
    if (this == null) return "null"
    val dt = Instant.fromEpochMilliseconds(this)
        .toLocalDateTime(TimeZone.currentSystemDefault())
        // Zero padding keeps every field fixed-width, so hour 7 and minute 5 become "07:05".
        // Callers that take the first 10 characters as the date rely on this.
        val y = dt.year.toString().padStart(4, '0')
        val mo = dt.monthNumber.toString().padStart(2, '0')
        val d = dt.dayOfMonth.toString().padStart(2, '0')
        val h = dt.hour.toString().padStart(2, '0')
        val mi = dt.minute.toString().padStart(2, '0')
        val s = dt.second.toString().padStart(2, '0')

        return "$y-$mo-$d $h:$mi:$s"
}

fun Long?.toReadableTime(): String {
    if (this == null) return "null"

    val dt = Instant.fromEpochMilliseconds(this)
        .toLocalDateTime(TimeZone.currentSystemDefault())

    val h = dt.hour.toString().padStart(2, '0')
    val mi = dt.minute.toString().padStart(2, '0')
    val s = dt.second.toString().padStart(2, '0')

    // Uses hyphens instead of colons, giving for example "07-05-09".
    return "$h-$mi-$s"
}
