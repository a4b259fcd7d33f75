/*
 * Checks how a pre-EMA answer becomes an intervention, using ConditionAwareInterventionEngine per
 * study condition, StrategyRules.decide for strategy and subgroup, and ContextInterventionEngine
 * for the delivered exercise. Inputs come from preEma, so each case varies only the values it is
 * about. Assertions read both the exercise and the strategyDecision recorded with it, so they
 * catch a record that disagrees with what was delivered.
 */
package app.bridato.domain.decision_logic

import app.bridato.data.interventions.InterventionLibrary
import app.bridato.domain.decision_logic.engines.conditions.ConditionAwareInterventionEngine
import app.bridato.domain.decision_logic.engines.conditions.ContextInterventionEngine
import app.bridato.domain.decision_logic.helpers.StrategyRules
import app.bridato.domain.models.Emotion
import app.bridato.domain.models.context.ActivityType
import app.bridato.domain.models.context.LocationType
import app.bridato.domain.models.intervention.InterventionCategory.BEHAVIORAL_ACTIVATION
import app.bridato.domain.models.intervention.InterventionCategory.COGNITIVE_REAPPRAISAL
import app.bridato.domain.models.intervention.InterventionCategory.DISTRACTION
import app.bridato.domain.models.intervention.InterventionCategory.PHYSIOLOGICAL_REGULATION
import app.bridato.domain.models.intervention.InterventionCategory.SAVORING
import app.bridato.domain.models.intervention.InterventionCategory.SELF_COMPASSION
import app.bridato.domain.models.intervention.InterventionSubgroup.PHYSICAL_MOVEMENT
import app.bridato.domain.models.intervention.InterventionSubgroup.SILENT_SUBTLE
import app.bridato.domain.models.intervention.InterventionSubgroup.SOCIAL_EXPRESSIVE
import app.bridato.domain.models.study.StudyCondition
import app.bridato.samplePreEma
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class InterventionEnginesTest {
    /**
     * Rates every emotion 1, then the map sum replaces the given emotion's entry. For example,
     * preEma(Emotion.SAD, 7) has SAD at 7 and all others at 1, with work demand and
     * controllability at 4, between the 1 and 7 the tests use as low and high.
     */
    private fun preEma(
        emotion: Emotion,
        rating: Int,
        workDemand: Int = 4,
        controllability: Int? = 4,
        activity: ActivityType = ActivityType.WORKING,
        location: LocationType = LocationType.HOME_OFFICE,
    ) = samplePreEma(Emotion.entries.associateWith { 1 } + (emotion to rating), workDemand, controllability, activity, location)

    @Test
    fun eachConditionPicksALibraryExerciseAndRecordsItsDecision() {
        StudyCondition.entries.forEach { condition ->
            val intervention = ConditionAwareInterventionEngine.selectIntervention(
                condition = condition,
                preEma = samplePreEma(),
                recentExerciseIds = emptyList(),
            )
            val decision = intervention.strategyDecision
            assertTrue(intervention.exercise in InterventionLibrary.exercises)
            assertEquals(condition, decision.studyCondition)
            // The recorded final strategy must be the category of the delivered exercise, so the
            // decision cannot name one strategy and hand out another.
            assertEquals(intervention.exercise.category, decision.finalStrategy)
            // With the sample answer, every condition except GENERIC records
            // PHYSIOLOGICAL_REGULATION as its default and GENERIC records null. The condition name
            // is the assertion message, so a failure names the condition.
            val expectedDefault = if (condition == StudyCondition.GENERIC) null else PHYSIOLOGICAL_REGULATION
            assertEquals(expectedDefault, decision.defaultStrategy, condition.name)
        }
    }

    @Test
    fun workDemandAndControllabilityOverrideTheDefaultStrategy() {
        // Calls the rules directly, without an engine, and keeps only the final strategy.
        fun final(emotion: Emotion, rating: Int, workDemand: Int = 4, controllability: Int? = 4) =
            StrategyRules.decide(preEma(emotion, rating, workDemand, controllability)).finalStrategy

        // High demand swaps restructuring work for regulation.
        assertEquals(SELF_COMPASSION, final(Emotion.IRRITATED, 4))
        assertEquals(PHYSIOLOGICAL_REGULATION, final(Emotion.IRRITATED, 4, workDemand = 7))
        // Low demand upgrades only mild emotions.
        assertEquals(BEHAVIORAL_ACTIVATION, final(Emotion.BORED, 4, workDemand = 1))
        // At rating 7, BORED stays DISTRACTION even with demand 1, so the low-demand lift seen at
        // rating 4 depends on the rating.
        assertEquals(DISTRACTION, final(Emotion.BORED, 7, workDemand = 1))
        // High controllability upgrades; low controllability regulates strong emotions and downgrades.
        assertEquals(COGNITIVE_REAPPRAISAL, final(Emotion.ANXIOUS, 4, controllability = 7))
        assertEquals(PHYSIOLOGICAL_REGULATION, final(Emotion.SAD, 7, controllability = 1))
        // These are the inputs of the BEHAVIORAL_ACTIVATION case above plus controllability 1,
        // which brings the result back to DISTRACTION.
        assertEquals(DISTRACTION, final(Emotion.BORED, 4, workDemand = 1, controllability = 1))
        // Positive emotions are savored and left alone by the overrides.
        assertEquals(SAVORING, final(Emotion.HAPPY, 6, workDemand = 7, controllability = 1))
    }

    @Test
    fun subgroupFollowsContextAndFallsBackWhenTheCategoryHasNone() {
        fun preferred(emotion: Emotion, activity: ActivityType, location: LocationType) =
            StrategyRules.decide(preEma(emotion, 6, activity = activity, location = location)).preferredSubgroup

        assertEquals(SOCIAL_EXPRESSIVE, preferred(Emotion.HAPPY, ActivityType.CHATTING, LocationType.HOME_OFFICE))
        // The context matches the line above and only the emotion differs, so the subgroup depends
        // on the emotion too.
        assertEquals(SILENT_SUBTLE, preferred(Emotion.SAD, ActivityType.CHATTING, LocationType.HOME_OFFICE))
        assertEquals(SILENT_SUBTLE, preferred(Emotion.HAPPY, ActivityType.BREAK, LocationType.PUBLIC_PLACE))

        // Distraction has no movement exercise: the silent one is delivered and recorded as final.
        val intervention = ContextInterventionEngine.selectIntervention(
            preEma(Emotion.BORED, 7, activity = ActivityType.BREAK, location = LocationType.HOME_OFFICE)
        )
        val decision = intervention.strategyDecision
        // The delivered exercise is DISTRACTION in SILENT_SUBTLE: the category from the rules is
        // kept and the subgroup gives way.
        assertEquals(DISTRACTION to SILENT_SUBTLE, intervention.exercise.category to intervention.exercise.subgroup)
        // Both subgroups are recorded, so the gap between the wanted and the delivered subgroup
        // stays visible.
        assertEquals(PHYSICAL_MOVEMENT to SILENT_SUBTLE, decision.preferredSubgroup to decision.finalSubgroup)
    }
}
