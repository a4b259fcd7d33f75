/*
 * Routes one intervention request to the engine for the given study condition, passing on the
 * recent exercise IDs so that engine can steer away from repeats. Only the emotion-based and
 * context-tailored branches receive the pre-EMA answers; the generic branch ignores them.
 */
package app.bridato.domain.decision_logic.engines.conditions

import app.bridato.domain.models.ema.PreEmaResponse
import app.bridato.domain.models.intervention.Intervention
import app.bridato.domain.models.study.StudyCondition

object ConditionAwareInterventionEngine {

    fun selectIntervention(
        condition: StudyCondition,
        preEma: PreEmaResponse,
        recentExerciseIds: List<String>
    ): Intervention {
        // The when has no else branch, so a new StudyCondition value stops compilation here until
        // it is routed.
        return when (condition) {
            StudyCondition.GENERIC -> GenericInterventionEngine.selectIntervention(
                recentExerciseIds = recentExerciseIds
            )

            StudyCondition.EMOTION_BASED -> EmotionInterventionEngine.selectIntervention(
                preEma = preEma,
                recentExerciseIds = recentExerciseIds
            )

            StudyCondition.CONTEXT_TAILORED -> ContextInterventionEngine.selectIntervention(
                preEma = preEma,
                recentExerciseIds = recentExerciseIds
            )
        }
    }

}
