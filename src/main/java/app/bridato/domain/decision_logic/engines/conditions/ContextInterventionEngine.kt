/*
 * Builds a context-tailored intervention from the pre-EMA answers. Rules pick a strategy and a
 * preferred subgroup, and the library is checked for exercises in that strategy and subgroup. An
 * exercise is then drawn from the final category and subgroup, skipping recent IDs where the
 * selector can. The returned decision keeps both the preferred subgroup and the one actually used.
 */
package app.bridato.domain.decision_logic.engines.conditions

import app.bridato.data.interventions.InterventionLibrary
import app.bridato.domain.decision_logic.helpers.ExerciseSelector
import app.bridato.domain.decision_logic.helpers.StrategyRules
import app.bridato.domain.models.ema.PreEmaResponse
import app.bridato.domain.models.intervention.Intervention
import app.bridato.domain.models.intervention.InterventionSubgroup
import java.util.UUID

object ContextInterventionEngine {

    fun selectIntervention(
        preEma: PreEmaResponse,
        recentExerciseIds: List<String> = emptyList()
    ): Intervention {
        val initialDecision = StrategyRules.decide(preEma)

        // A null preference from the rules falls back to SILENT_SUBTLE before the library is
        // consulted.
        val preferredSubgroup = initialDecision.preferredSubgroup
            ?: InterventionSubgroup.SILENT_SUBTLE

        val preferredPool = InterventionLibrary.getByCategoryAndSubgroup(
            category = initialDecision.finalStrategy,
            subgroup = preferredSubgroup
        )

        // The pool is only checked for emptiness. For example, if the rules prefer a subgroup that
        // has no exercises under the chosen strategy, SILENT_SUBTLE is used instead.
        val finalSubgroup = if (preferredPool.isNotEmpty()) {
            preferredSubgroup
        } else {
            InterventionSubgroup.SILENT_SUBTLE
        }

        // The recorded decision carries the subgroup actually used as finalSubgroup, next to the
        // one first preferred, so logs match the delivered exercise.
        val finalDecision = initialDecision.copy(
            finalSubgroup = finalSubgroup
        )

        val exercise = ExerciseSelector.selectExercise(
            category = finalDecision.finalStrategy,
            subgroup = finalSubgroup,
            recentExerciseIds = recentExerciseIds
        )

        return Intervention(
            id = UUID.randomUUID().toString(),
            exercise = exercise,
            strategyDecision = finalDecision
        )
    }

}
