package app.bridato.domain.decision_logic.helpers

import app.bridato.domain.models.Emotion
import app.bridato.domain.models.ema.PreEmaResponse

/**
 * Reads the emotion ratings of a pre-EMA response.
 */
object EmotionUtils {

    val negativeEmotions: Set<Emotion> = setOf(
        Emotion.ANXIOUS,
        Emotion.IRRITATED,
        Emotion.SAD,
        Emotion.BORED,
    )

    val positiveEmotions: Set<Emotion> = setOf(
        Emotion.EXCITED,
        Emotion.HAPPY,
        Emotion.CONTENT,
        Emotion.CALM,
    )

    /**
     * The emotion with the highest rating; on a tie the one first in [Emotion] order.
     */
    fun getDominantEmotion(preEma: PreEmaResponse): Emotion =
        Emotion.entries.maxBy { getEmotionIntensity(preEma, it) }

    /**
     * The rating given to [emotion], or 0 when it was not rated.
     */
    fun getEmotionIntensity(preEma: PreEmaResponse, emotion: Emotion): Int =
        preEma.emotionalRatings[emotion] ?: 0
}
