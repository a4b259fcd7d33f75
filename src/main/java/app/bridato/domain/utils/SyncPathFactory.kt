package app.bridato.domain.utils

import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.study.prompt.ScheduledPrompt

object SyncPathFactory {
    fun entryPath(userId: String): String =
        "participants/$userId/entry.json"

    fun studyStatePath(userId: String): String =
        "participants/$userId/study_state.json"

    fun exitPath(userId: String): String =
        "participants/$userId/exit.json"

    fun sessionPath(
        userId: String,
        session: Session
    ): String {
        // Date part (yyyy-MM-dd) of the readable timestamp
        val date = session.startedAtMillis.toReadableDateTime().substring(0, 10)

        // Uses hyphens, not colons, so the time can sit in a path segment, e.g.
        // 14-05-09_<id>.json.
        val time = session.startedAtMillis.toReadableTime()

        // The time prefix sorts files within a day by start time; the id keeps two sessions in the
        // same second apart.
        return "participants/$userId/sessions/$date/${time}_${session.id}.json"
    }

    fun promptPath(
        userId: String,
        prompt: ScheduledPrompt
    ): String {
        val date = prompt.scheduledTimeMillis.toReadableDateTime().substring(0, 10)

        return "participants/$userId/prompts/$date/${prompt.id}.json"
    }
}
