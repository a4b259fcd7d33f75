package app.bridato.domain.decision_logic.engines.prompts

import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.study.prompt.PromptResponseWindow
import app.bridato.domain.models.study.prompt.PromptStatus
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.utils.DayBoundaryProvider

/**
 * Re-evaluates the status of today's prompts (scheduled -> fired -> missed) over time,
 * tracking each prompt's lifecycle against a response window.
 */
class PromptRuntimeManager(
    private val scheduledPromptRepository: ScheduledPromptRepository,
) {

    /**
     * Evaluate all of today's prompts against the current time:
     *   - a SCHEDULED prompt whose time has arrived becomes FIRED (if still inside its window);
     *   - a SCHEDULED prompt whose window has already elapsed becomes MISSED;
     *   - a FIRED prompt that never reached a study session is MISSED once its window
     *     has elapsed.
     * Returns today's prompts as re-read after the updates, together with the changed prompts.
     *
     * The optional [onPromptFired] hook is invoked with each prompt newly promoted to FIRED.
     */
    suspend fun processTodayPrompts(
        entryQuestionnaire: EntryQuestionnaireResponse,
        nowMillis: Long = System.currentTimeMillis(),
        responseWindow: PromptResponseWindow = PromptResponseWindow(),
        onPromptFired: suspend (ScheduledPrompt) -> Unit = {},
    ): PromptRuntimeResult {
        // The day comes from DayBoundaryProvider, not from nowMillis, so a custom nowMillis still
        // evaluates today's prompts.
        val bounds = DayBoundaryProvider.today()
        val prompts = scheduledPromptRepository
            .getPromptsForDay(bounds.dayStartMillis, bounds.dayEndMillis)
            .sortedBy { it.scheduledTimeMillis }

        val changed = mutableListOf<ScheduledPrompt>()
        // Prompts are walked in scheduled-time order, so updates and onPromptFired calls follow
        // that order.
        prompts.forEach { prompt ->
            when (prompt.status) {
                PromptStatus.SCHEDULED -> {
                    // The window is minutes converted to milliseconds. For example, 30 minutes
                    // adds 1,800,000 ms.
                    val windowEnd = prompt.scheduledTimeMillis +
                        responseWindow.durationMinutes * 60_000L
                    // Both ends are inclusive, so a prompt reached exactly at windowEnd still
                    // fires. Its miss deadline then restarts from firedAtMillis. With a 30-minute
                    // window, a 9:00 prompt first seen at 9:29 fires at 9:29 and is missed only
                    // after 9:59.
                    if (nowMillis in prompt.scheduledTimeMillis..windowEnd) {
                        val fired = prompt.copy(
                            status = PromptStatus.FIRED,
                            firedAtMillis = nowMillis,
                        )
                        scheduledPromptRepository.updatePrompt(fired)
                        changed += fired
                        // Notify only on the SCHEDULED -> FIRED promotion.
                        onPromptFired(fired)
                    } else if (nowMillis > windowEnd) {
                        scheduledPromptRepository.markMissed(prompt.id)
                        // This copy changes only the status; the other fields keep their
                        // pre-update values.
                        changed += prompt.copy(status = PromptStatus.MISSED)
                    } else {
                        // Still before the window opened — leave it scheduled.
                    }
                }
                PromptStatus.FIRED -> {
                    // A FIRED prompt linked to a session is never marked missed here. One without
                    // firedAtMillis is also left alone, since it has no deadline to measure
                    // against.
                    if (prompt.linkedSessionId == null && prompt.firedAtMillis != null) {
                        val windowEnd = prompt.firedAtMillis +
                            responseWindow.durationMinutes * 60_000L
                        if (nowMillis > windowEnd) {
                            scheduledPromptRepository.markMissed(prompt.id)
                            changed += prompt.copy(status = PromptStatus.MISSED)
                        }
                    }
                }
                else -> Unit
            }
        }

        // The result is re-read so it reflects what the repository actually stored.
        val refreshed = scheduledPromptRepository
            .getPromptsForDay(bounds.dayStartMillis, bounds.dayEndMillis)
            .sortedBy { it.scheduledTimeMillis }

        // distinctBy keeps the first entry for each prompt id.
        return PromptRuntimeResult(
            allPrompts = refreshed,
            changedPrompts = changed.distinctBy { it.id },
        )
    }
}
