/*
 * Builds the generic-condition intervention by drawing an exercise with no category or subgroup
 * constraint and no use of pre-EMA answers. Only the recent exercise IDs are passed on, so the
 * selector can avoid repeats.
 */
package app.bridato.domain.decision_logic.engines.conditions

import app.bridato.domain.decision_logic.helpers.ExerciseSelector
import app.bridato.domain.models.intervention.Intervention
import app.bridato.domain.models.study.StrategyDecision
import app.bridato.domain.models.study.StudyCondition
import java.util.UUID

object GenericInterventionEngine {

    fun selectIntervention(
        recentExerciseIds: List<String>
    ): Intervention {
        val randomExercise = ExerciseSelector.selectAnyExercise(
            recentExerciseIds = recentExerciseIds
        )

        // Here the decision is derived from the drawn exercise rather than driving the draw. Its
        // strategy and subgroup simply mirror the exercise's category and subgroup.
        val decision = StrategyDecision(
            studyCondition = StudyCondition.GENERIC,
            finalStrategy = randomExercise.category,
            preferredSubgroup = randomExercise.subgroup
        )

        return Intervention(
            id = UUID.randomUUID().toString(),
            exercise = randomExercise,
            strategyDecision = decision
        )
    }

}
