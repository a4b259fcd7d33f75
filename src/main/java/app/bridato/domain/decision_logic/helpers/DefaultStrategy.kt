package app.bridato.domain.decision_logic.helpers

import app.bridato.domain.models.Emotion
import app.bridato.domain.models.ema.PreEmaResponse
import app.bridato.domain.models.intervention.InterventionCategory
import app.bridato.domain.models.study.StrategyDecision
import app.bridato.domain.models.study.StudyCondition

/**
 * Default strategy from the dominant emotion and its intensity; the whole decision of the
 * emotion-based condition.
 *
 * Strong negative emotions (>= 6) get a regulating strategy; milder ones an awareness or
 * acceptance strategy. Positive emotions are savored.
 */
object DefaultStrategy {

    fun decide(preEma: PreEmaResponse): StrategyDecision {
        val dominantEmotion = EmotionUtils.getDominantEmotion(preEma)
        val intensity = EmotionUtils.getEmotionIntensity(preEma, dominantEmotion)

        val strategy = if (intensity >= 6) {
            when (dominantEmotion) {
                Emotion.ANXIOUS, Emotion.IRRITATED -> InterventionCategory.PHYSIOLOGICAL_REGULATION
                Emotion.SAD, Emotion.BORED -> InterventionCategory.DISTRACTION
                else -> InterventionCategory.SAVORING
            }
        } else {
            when (dominantEmotion) {
                Emotion.ANXIOUS -> InterventionCategory.MINDFULNESS
                Emotion.IRRITATED, Emotion.SAD -> InterventionCategory.SELF_COMPASSION
                Emotion.BORED -> InterventionCategory.DISTRACTION
                else -> InterventionCategory.SAVORING
            }
        }

        return StrategyDecision(
            studyCondition = StudyCondition.EMOTION_BASED,
            dominantEmotion = dominantEmotion,
            intensity = intensity,
            defaultStrategy = strategy,
            finalStrategy = strategy,
        )
    }
}
