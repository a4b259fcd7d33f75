/*
 * Builds an emotion-based intervention: a default strategy is derived from the pre-EMA answers,
 * and an exercise is drawn from that category in any subgroup, with recent IDs passed on to avoid
 * repeats.
 */
package app.bridato.domain.decision_logic.engines.conditions

import app.bridato.domain.decision_logic.helpers.DefaultStrategy
import app.bridato.domain.decision_logic.helpers.ExerciseSelector
import app.bridato.domain.models.ema.PreEmaResponse
import app.bridato.domain.models.intervention.Intervention
import java.util.UUID

object EmotionInterventionEngine {

    fun selectIntervention(
        preEma: PreEmaResponse,
        recentExerciseIds: List<String>
    ): Intervention {

        val initialDecision = DefaultStrategy.decide(preEma)

        val exercise = ExerciseSelector.selectExerciseByCategory(
            category = initialDecision.finalStrategy,
            recentExerciseIds = recentExerciseIds
        )

        // No subgroup is chosen up front. preferredSubgroup is filled in afterwards from the drawn
        // exercise, so the logged decision matches what was delivered.
        val finalDecision = initialDecision.copy(
            preferredSubgroup = exercise.subgroup
        )

        return Intervention(
            id = UUID.randomUUID().toString(),
            exercise = exercise,
            strategyDecision = finalDecision
        )
    }

}
