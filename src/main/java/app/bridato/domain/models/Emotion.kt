package app.bridato.domain.models

import kotlinx.serialization.Serializable

/**
 * The set of emotions asked about; [emotionQuestions] follows this order.
 */
@Serializable
enum class Emotion {
    /**
     * Adding or reordering entries also requires updating emotionQuestions to keep the orders
     * aligned.
     */
    ANXIOUS, IRRITATED,
    SAD, BORED,
    EXCITED, HAPPY,
    CONTENT, CALM,
}
