/*
 * Records one strategy choice as serializable data, pairing the study condition with the resulting
 * intervention category and the optional inputs behind it.
 */
package app.bridato.domain.models.study

import app.bridato.domain.models.Emotion
import app.bridato.domain.models.intervention.InterventionCategory
import app.bridato.domain.models.intervention.InterventionSubgroup
import kotlinx.serialization.Serializable

/**
 * Only studyCondition and finalStrategy must be given; every other field defaults to null when
 * absent.
 */
@Serializable
data class StrategyDecision(
    val studyCondition: StudyCondition,
    val dominantEmotion: Emotion? = null,
    val intensity: Int? = null,
    val defaultStrategy: InterventionCategory? = null,

    val finalStrategy: InterventionCategory,
    val preferredSubgroup: InterventionSubgroup? = null,
    val finalSubgroup: InterventionSubgroup? = null

)
