/*
 * Holds a positive response window length in minutes, default sixty.
 */
package app.bridato.domain.models.study.prompt

data class PromptResponseWindow(
    val durationMinutes: Int = 60,
) {
    init {
        // Zero or negative values throw IllegalArgumentException at construction.
        require(durationMinutes > 0) { "durationMinutes must be > 0." }
    }
}
