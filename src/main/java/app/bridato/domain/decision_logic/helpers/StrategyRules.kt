package app.bridato.domain.decision_logic.helpers

import app.bridato.domain.models.Emotion
import app.bridato.domain.models.ema.PreEmaResponse
import app.bridato.domain.models.intervention.InterventionCategory
import app.bridato.domain.models.study.StrategyDecision
import app.bridato.domain.models.study.StudyCondition

/**
 * Deterministic rules engine for JITAI intervention strategy selection.
 *
 * It receives only the participant's pre-EMA response and returns a
 * mental-state-driven strategy decision for the context-tailored condition.
 *
 * Two layers:
 * 1. Default Strategy (emotion + intensity)
 * 2. Individual Overrides (work demand, controllability)
 *
 * Depends on:
 * - [EmotionUtils] for dominant emotion extraction
 * - [DefaultStrategy] for base category selection
 * - [SubgroupRules] for preferred subgroup and allowed subgroups
 */
object StrategyRules {

    /**
     * Resolves the final strategy using the three-layer priority structure:
     *
     * 1. Default strategy (from emotion + intensity)
     * 2. Individual overrides (work demand, controllability)
     * 3. Allowed subgroups (context-based delivery settings)
     *
     * @param preEma The participant's pre-intervention EMA response.
     * @return A [StrategyDecision] with all intermediate and final values.
     */
    fun decide(preEma: PreEmaResponse): StrategyDecision {
        val dominantEmotion = EmotionUtils.getDominantEmotion(preEma)
        val intensity = EmotionUtils.getEmotionIntensity(preEma, dominantEmotion)

        val defaultDecision = DefaultStrategy.decide(preEma)

        // Overrides run on the default's finalStrategy, while defaultStrategy is recorded
        // separately, so the decision keeps both values.
        val finalStrategy = applyOverrides(preEma, dominantEmotion, intensity, defaultDecision.finalStrategy)

        val preferredSubgroup = SubgroupRules.choosePreferredSubgroup(preEma)

        // finalSubgroup is set equal to preferredSubgroup. Any fallback to a different subgroup
        // happens later, in ExerciseSelector, when the exact pool is empty.
        return StrategyDecision(
            studyCondition = StudyCondition.CONTEXT_TAILORED,
            dominantEmotion = dominantEmotion,
            intensity = intensity,
            defaultStrategy = defaultDecision.defaultStrategy,
            finalStrategy = finalStrategy,
            preferredSubgroup = preferredSubgroup,
            finalSubgroup = preferredSubgroup,
        )
    }

    /**
     * Applies individual overrides (work demand and controllability) to the default strategy.
     */
    private fun applyOverrides(
        preEma: PreEmaResponse,
        emotion: Emotion,
        intensity: Int,
        defaultStrategy: InterventionCategory,
    ): InterventionCategory {
        var strategy = defaultStrategy

        //Override for work demands
        strategy = applyWorkDemandOverride(emotion, intensity, preEma.workDemand, strategy)

        // Override for controllability
        strategy = applyControllabilityOverride(emotion, intensity, preEma.controllability, strategy)

        return strategy
    }

    /**
     * High work demand (>= 6): cognitive effort is already high. Prefer interventions
     * that reduce physiological/cognitive arousal without adding symbolic or restructuring work.
     * Low work demand (<= 2): participant has cognitive capacity. Prefer interventions
     * involving active engagement or symbolic self-talk work.
     */
    private fun applyWorkDemandOverride(
        emotion: Emotion,
        intensity: Int,
        workDemand: Int,
        currentStrategy: InterventionCategory,
    ): InterventionCategory {
        // High work demand: avoid cognitively expensive strategies
        if (workDemand >= 6) {
            // Only these two categories are swapped under high demand. For emotions other than
            // anxious, irritated, sad or bored, the strategy is left as it is.
            if (currentStrategy in setOf(
                    InterventionCategory.COGNITIVE_REAPPRAISAL,
                    InterventionCategory.SELF_COMPASSION,
                )
            ) {
                return when (emotion) {
                    Emotion.ANXIOUS, Emotion.IRRITATED -> InterventionCategory.PHYSIOLOGICAL_REGULATION
                    Emotion.SAD, Emotion.BORED -> InterventionCategory.DISTRACTION
                    else -> currentStrategy
                }
            }
        }

        // Low work demand: allow deeper restructuring or activation
        if (workDemand <= 2) {
            // Under low demand the upgrade is limited to intensity 5 or below, so strong emotions
            // keep their regulating strategy.
            if (currentStrategy in setOf(
                    InterventionCategory.DISTRACTION,
                    InterventionCategory.PHYSIOLOGICAL_REGULATION,
                ) && intensity <= 5
            ) {
                return when (emotion) {
                    Emotion.ANXIOUS, Emotion.IRRITATED -> InterventionCategory.COGNITIVE_REAPPRAISAL
                    Emotion.SAD, Emotion.BORED -> InterventionCategory.BEHAVIORAL_ACTIVATION
                    else -> currentStrategy
                }
            }
        }

        return currentStrategy
    }

    /**
     * Only applies to negative emotions with a known controllability rating.
     *
     * High controllability (>= 6): participant perceives they have direct agency over
     * the situation. Deep restructuring-oriented strategies (CBR, BA) work well —
     * upgrade from awareness/regulation approaches.
     *
     * Low controllability (<= 2): participant feels powerless over the situation.
     * Avoid restructuring strategies that imply the control is within their grasp;
     * shift toward acceptance, awareness, and regulation approaches.
     *
     * Neutral (3-5): reasonable balance — keep default strategy unchanged.
     */
    private fun applyControllabilityOverride(
        emotion: Emotion,
        intensity: Int,
        controllability: Int?,
        currentStrategy: InterventionCategory,
    ): InterventionCategory {
        val isNegativeEmotion = emotion in EmotionUtils.negativeEmotions
        // A null controllability rating leaves the strategy untouched. The same happens for
        // emotions that are not in negativeEmotions.
        if (controllability == null) return currentStrategy
        if (!isNegativeEmotion) return currentStrategy

        // High controllability: upgrade from awareness/regulation to restructuring/activation
        if (controllability >= 6) {
            // For example, an anxious participant at intensity 4 with controllability 7 is moved
            // from MINDFULNESS to COGNITIVE_REAPPRAISAL.
            if (currentStrategy in setOf(
                    InterventionCategory.MINDFULNESS,
                    InterventionCategory.PHYSIOLOGICAL_REGULATION,
                ) && intensity <= 5
            ) {
                return when (emotion) {
                    Emotion.ANXIOUS, Emotion.IRRITATED -> InterventionCategory.COGNITIVE_REAPPRAISAL
                    Emotion.SAD, Emotion.BORED -> InterventionCategory.BEHAVIORAL_ACTIVATION
                    else -> currentStrategy
                }
            }
        }

        // Low controllability: remove heavy restructuring strategies
        if (controllability <= 2) {
            // Hard override: low control + high emotion -> Physiological
            if (emotion != Emotion.BORED && intensity >= 6 ) {
                // This rule applies whatever the current strategy is, and it runs before the
                // downgrade below. Any non-bored negative emotion at intensity 6 or above with
                // controllability 2 or below ends here.
                return InterventionCategory.PHYSIOLOGICAL_REGULATION
            }
            // Downgrade restructuring/activation to awareness/regulation
            if (currentStrategy in setOf(
                    InterventionCategory.BEHAVIORAL_ACTIVATION,
                    InterventionCategory.COGNITIVE_REAPPRAISAL,
                ) && intensity <= 5
            ) {
                // This is reached only at intensity 5 or below, because higher intensities for
                // non-bored emotions already returned above.
                return when (emotion) {
                    Emotion.ANXIOUS -> InterventionCategory.MINDFULNESS
                    Emotion.IRRITATED, Emotion.SAD -> InterventionCategory.SELF_COMPASSION
                    Emotion.BORED -> InterventionCategory.DISTRACTION
                    else -> currentStrategy
                }
            }
        }

        return currentStrategy
    }
}
