package app.bridato.domain.decision_logic.engines.prompts

import app.bridato.domain.models.study.prompt.ScheduledPrompt

/**
 * Today's prompts as stored after a runtime pass, and the prompts whose status that pass changed.
 */
data class PromptRuntimeResult(
    val allPrompts: List<ScheduledPrompt>,
    val changedPrompts: List<ScheduledPrompt>,
)
