package app.bridato.domain.decision_logic.helpers

import app.bridato.data.interventions.InterventionLibrary
import app.bridato.domain.models.intervention.Exercise
import app.bridato.domain.models.intervention.InterventionCategory
import app.bridato.domain.models.intervention.InterventionSubgroup
import kotlin.random.Random

/**
 * Selects a specific exercise from the library, with anti-repetition logic.
 *
 * Strategy:
 * 1. Try to find exercises matching the exact category + subgroup.
 * 2. If that pool is empty, broaden to any subgroup within the category.
 * 3. Weight-select: exercises not recently shown receive more weight.
 */
object ExerciseSelector {

    /**
     * Selects an exercise for the given category, preferring the given subgroup,
     * while avoiding recent repetitions.
     *
     * @param category The target intervention category.
     * @param subgroup The preferred subgroup (falls back to any subgroup if needed).
     * @param recentExerciseIds Exercise IDs shown recently (most recent last).
     * @return A selected [Exercise].
     */
    fun selectExercise(
        category: InterventionCategory,
        subgroup: InterventionSubgroup,
        recentExerciseIds: List<String>,
    ): Exercise {
        // Step 1: Try exact category + subgroup
        val exactPool = InterventionLibrary.getByCategoryAndSubgroup(category, subgroup)

        // Step 2: Fallback to any subgroup in this category
        val pool = exactPool.ifEmpty {
            // This broader pool can also be empty, in which case selectFromPool fails its require
            // check.
            InterventionLibrary.exercises.filter { it.category == category }
        }

        return selectFromPool(pool, recentExerciseIds)
    }

    /**
     * Selects an exercise purely by category (no subgroup preference).
     */
    fun selectExerciseByCategory(
        category: InterventionCategory,
        recentExerciseIds: List<String>,
    ): Exercise {
        val pool = InterventionLibrary.exercises.filter { it.category == category }
        return selectFromPool(pool, recentExerciseIds)
    }

    /**
     * Selects any exercise from the entire library. Avoids exercises shown recently.
     */
    fun selectAnyExercise(recentExerciseIds: List<String>): Exercise {
        return selectFromPool(InterventionLibrary.exercises, recentExerciseIds)
    }

    /**
     * Core selection logic: excludes the most recently shown exercise (unless it is
     * the only option) and picks from the rest using weighted random selection
     * that penalizes recently shown exercises.
     *
     * Exercises not in the recent list get weight 1.0.
     * Exercises shown once get weight 0.5.
     * Exercises shown multiple times get weight 0.25.
     */
    private fun selectFromPool(
        pool: List<Exercise>,
        recentExerciseIds: List<String>,
    ): Exercise {
        require(pool.isNotEmpty()) { "Exercise pool must not be empty." }

        val lastId = recentExerciseIds.lastOrNull()

        // When recentExerciseIds is empty, lastId is null, so no exercise is dropped.
        val withoutLast = pool.filterNot { it.id == lastId }
        // Dropping the last exercise is skipped for a single-exercise pool made only of it, so a
        // one-item pool still returns that item.
        val noRepeatedExercise = if (withoutLast.isNotEmpty()) withoutLast else pool

        // Weighted random selection
        val weighted = noRepeatedExercise.map { exercise ->
            val timesShown = recentExerciseIds.count { it == exercise.id }
            // Weights count occurrences across the whole recent list. For example, an id appearing
            // twice gets 0.25 while an unseen one gets 1.0, making the unseen one four times as
            // likely.
            val weight = when (timesShown) {
                0 -> 1.0
                1 -> 0.5
                else -> 0.25
            }
            exercise to weight
        }

        return weightedRandom(weighted)
    }

    /**
     * Picks one item from a list with probability proportional to its weight.
     */
    private fun weightedRandom(weighted: List<Pair<Exercise, Double>>): Exercise {
        // Every weight is at least 0.25 and the list is non-empty, so the total is always
        // positive.
        val totalWeight = weighted.sumOf { it.second }
        val random = Random.nextDouble() * totalWeight
        var cumulative = 0.0

        for ((exercise, weight) in weighted) {
            cumulative += weight
            // The comparison uses <=, so a draw that lands exactly on a boundary goes to the
            // earlier item. Floating-point rounding can leave the sum a hair below random, which
            // is why the loop can fall through.
            if (random <= cumulative) return exercise
        }

        // Fallback: return last item
        return weighted.last().first
    }
}
