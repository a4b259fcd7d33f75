package app.bridato.domain.decision_logic.engines.prompts

import app.bridato.domain.decision_logic.engines.conditions.ConditionAssigner
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.models.study.prompt.TimeOfDay
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import java.util.UUID
import kotlin.random.Random

/**
 * Plans a day's three prompts inside the participant's work hours.
 */
object PromptScheduler {

    /**
     * Splits the work window (workStartHour to workEndHour) of the day starting at
     * [dayStartMillis] into three equal slots, one per [TimeOfDay] bucket, and places one prompt at
     * a random minute of each slot. Times are built as local times of the system time zone, so a
     * DST day keeps them on the wall clock. The conditions continue the [ConditionAssigner]
     * sequence after the [existingScheduledPromptCount] prompts already stored; [seed] fixes the
     * times.
     */
    fun generateDailyPrompts(
        dayStartMillis: Long,
        questionnaire: EntryQuestionnaireResponse,
        existingScheduledPromptCount: Int,
        seed: Int? = null,
    ): List<ScheduledPrompt> {
        val timeZone = TimeZone.currentSystemDefault()
        val date = Instant.fromEpochMilliseconds(dayStartMillis).toLocalDateTime(timeZone).date
        val random = if (seed != null) Random(seed) else Random.Default

        val windowStartMinute = questionnaire.workStartHour * 60
        val slotMinutes = (questionnaire.workEndHour - questionnaire.workStartHour) * 60 / 3

        return TimeOfDay.entries.mapIndexed { index, bucket ->
            val minuteOfDay = windowStartMinute + index * slotMinutes + random.nextInt(slotMinutes)
            val time = LocalDateTime(date, LocalTime(minuteOfDay / 60, minuteOfDay % 60))
            ScheduledPrompt(
                id = UUID.randomUUID().toString(),
                scheduledTimeMillis = time.toInstant(timeZone).toEpochMilliseconds(),
                bucket = bucket,
                studyCondition = ConditionAssigner.assignCondition(existingScheduledPromptCount + index),
            )
        }
    }
}
