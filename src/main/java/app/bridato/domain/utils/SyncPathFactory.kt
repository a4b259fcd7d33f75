/*
 * Builds the remote relative paths for a participant's uploads, all under
 * participants/<participantId>/. Session and prompt files go into per-day folders named from the
 * millisecond timestamp, rendered in the device's current time zone.
 */
package app.bridato.domain.utils

import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.study.prompt.ScheduledPrompt

object SyncPathFactory {
    fun entryPath(participantId: String): String =
        "participants/$participantId/entry.json"

    fun studyStatePath(participantId: String): String =
        "participants/$participantId/study_state.json"

    fun exitPath(participantId: String): String =
        "participants/$participantId/exit.json"

    fun sessionPath(
        participantId: String,
        session: Session
    ): String {
        // Date part (yyyy-MM-dd) of the readable timestamp
        val date = session.startedAtMillis.toReadableDateTime().substring(0, 10)

        // toReadableTime separates the fields with hyphens, so 09:05:03 becomes 09-05-03. The
        // session id suffix keeps two sessions that start in the same second apart.
        val time = session.startedAtMillis.toReadableTime()

        return "participants/$participantId/sessions/$date/${time}_${session.id}.json"
    }

    fun promptPath(
        participantId: String,
        prompt: ScheduledPrompt
    ): String {
        // Prompts are filed by their scheduled time, and the prompt id alone names the file.
        val date = prompt.scheduledTimeMillis.toReadableDateTime().substring(0, 10)

        return "participants/$participantId/prompts/$date/${prompt.id}.json"
    }
}
