/*
 * Appends timestamped lines to one text file per local day, under a directory in the user's home
 * folder. The directory is created lazily on first use, and each call picks the file named after
 * today's date.
 */
package app.bridato.domain.utils

import java.io.File
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object AppLogger {
    private val logDir: File by lazy {
        File(System.getProperty("user.home"), "MoodSupport/logs").apply { mkdirs() }
    }

    private fun currentLogFile(): File {
        val today = Clock.System.now()
            .toLocalDateTime(TimeZone.currentSystemDefault())
            .date
            .toString()
        return File(logDir, "$today.log")
    }

    fun log(message: String) {
        // runCatching swallows any I/O or clock failure, so logging never throws to callers and a
        // failed write is silently lost.
        runCatching {
            val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
            val hour = now.hour.toString().padStart(2, '0')
            val minute = now.minute.toString().padStart(2, '0')
            val second = now.second.toString().padStart(2, '0')
            val timestamp = "$hour:$minute:$second"
            val file = currentLogFile()
            file.appendText("[$timestamp] $message\n")
        }
    }
}
