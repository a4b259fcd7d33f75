package app.bridato.domain.decision_logic.engines.conditions

import app.bridato.domain.models.study.StudyCondition
import kotlin.random.Random

object ConditionAssigner {

    private val conditions = listOf(
        StudyCondition.GENERIC,
        StudyCondition.EMOTION_BASED,
        StudyCondition.CONTEXT_TAILORED
    )

    /**
     * Person-specific block randomization.
     *
     * Example with seed 42:
     * block 0 -> shuffled list with seed 42
     * block 1 -> shuffled list with seed 43
     * block 2 -> shuffled list with seed 44
     */
    fun assignCondition(
        exposureIndex: Int,
        seed: Int = 42
    ): StudyCondition {
        // Negative indexes are rejected because they would give a negative position and fail the
        // list lookup.
        require(exposureIndex >= 0) {
            "exposureIndex must be >= 0"
        }

        val blockSize = conditions.size
        // With three conditions, exposureIndex 7 falls in block 2 (7 / 3) at position 1 (7 % 3),
        // so each run of three exposures covers every condition once.
        val blockIndex = exposureIndex / blockSize
        val positionInBlock = exposureIndex % blockSize

        // Seeding with seed + blockIndex makes a block's order reproducible, so the same
        // exposureIndex and seed always yield the same condition.
        val shuffledBlock = conditions.shuffled(
            Random(seed + blockIndex)
        )

        return shuffledBlock[positionInBlock]
    }

}
