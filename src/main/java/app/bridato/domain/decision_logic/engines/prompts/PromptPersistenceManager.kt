/*
 * Loads a day's prompts sorted by scheduled time and returns them as they are when they form a
 * full morning, midday and evening set. Otherwise it replaces a partial set whose prompts are all
 * still scheduled with a newly generated set, which it reads back after writing. The same check
 * guards the stored set and the re-read set, so a write that does not hold up throws instead of
 * returning a short list.
 */
package app.bridato.domain.decision_logic.engines.prompts

import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.study.prompt.PromptStatus
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.models.study.prompt.TimeOfDay

/**
 * Ensures each day has a single persisted set of prompts, regenerating an incomplete set
 * as long as none of its prompts has left the scheduled state.
 */
class PromptPersistenceManager(
    private val scheduledPromptRepository: ScheduledPromptRepository
) {
    suspend fun getOrCreatePromptsForDay(
        entryQuestionnaire: EntryQuestionnaireResponse,
        dayStartMillis: Long,
        dayEndMillis: Long,
        seed: Int? = null
    ): List<ScheduledPrompt> {
        // An empty or inverted window is rejected with IllegalArgumentException before any
        // repository call.
        require(dayEndMillis > dayStartMillis) { "dayEndMillis must be greater than dayStartMillis." }

        val existingToday = scheduledPromptRepository.getPromptsForDay(
            dayStartMillis = dayStartMillis,
            dayEndMillis = dayEndMillis
        ).sortedBy { it.scheduledTimeMillis }
        if (hasValidPromptSet(existingToday)) {
            return existingToday
        }
        // An incomplete set is kept once any of its prompts is no longer merely scheduled.
        if (existingToday.isNotEmpty() && existingToday.any { it.status != PromptStatus.SCHEDULED }) {
            return existingToday
        }
        // This point is reached only with no prompts or with all of them still SCHEDULED, so the
        // delete discards no answered or changed prompt and the re-read below sees only the new
        // ones.
        if (existingToday.isNotEmpty()) {
            scheduledPromptRepository.deletePromptsForDay(dayStartMillis, dayEndMillis)
        }

        // The count is taken after the delete, so it leaves out the partial set just removed.
        val existingScheduledPromptCount = scheduledPromptRepository.countPrompts()
        val generated = PromptScheduler.generateDailyPrompts(
            dayStartMillis = dayStartMillis,
            questionnaire = entryQuestionnaire,
            existingScheduledPromptCount = existingScheduledPromptCount,
            seed = seed
        )
        // Checked before the upsert so a batch of the wrong size is never written.
        require(generated.size == 3) { "PromptScheduler must generate exactly 3 prompts per day." }
        scheduledPromptRepository.upsertPrompts(generated)

        val persisted = scheduledPromptRepository.getPromptsForDay(
            dayStartMillis = dayStartMillis,
            dayEndMillis = dayEndMillis
        ).sortedBy { it.scheduledTimeMillis }
        require(hasValidPromptSet(persisted)) {
            "Expected exactly 3 persisted prompts (morning, midday, evening) for the day."
        }
        return persisted
    }

    /**
     * Three prompts bucketed MORNING, MORNING, EVENING give distinct buckets {MORNING, EVENING},
     * which lack MIDDAY, so the result is false.
     */
    private fun hasValidPromptSet(prompts: List<ScheduledPrompt>): Boolean {
        if (prompts.size != 3) return false
        val buckets = prompts.map { it.bucket }.distinct()
        return buckets.containsAll(listOf(TimeOfDay.MORNING, TimeOfDay.MIDDAY, TimeOfDay.EVENING))
    }
}
