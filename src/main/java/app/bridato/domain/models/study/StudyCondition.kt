/*
 * Lists the three serializable study conditions that StrategyDecision records.
 */
package app.bridato.domain.models.study

import kotlinx.serialization.Serializable

@Serializable
enum class StudyCondition {
    GENERIC,
    EMOTION_BASED,
    CONTEXT_TAILORED
}
