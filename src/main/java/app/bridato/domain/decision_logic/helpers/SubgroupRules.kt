package app.bridato.domain.decision_logic.helpers

import app.bridato.domain.models.Emotion
import app.bridato.domain.models.context.ActivityContext
import app.bridato.domain.models.context.ActivityType
import app.bridato.domain.models.context.LocationContext
import app.bridato.domain.models.context.LocationType
import app.bridato.domain.models.ema.PreEmaResponse
import app.bridato.domain.models.intervention.InterventionSubgroup

/**
 * Determines which intervention subgroups (delivery methods) are available for a given
 * participant, based on their location and activity context.
 *
 * This is what makes the adaptive delivery system context-sensitive: the set of
 * viable delivery methods changes based on where the participant is and what they
 * are doing.
 *
 * Location rules:
 * - SINGLE_OFFICE: permissive — all context-appropriate subgroups available.
 * - HOME_OFFICE: permissive — all context-appropriate subgroups available.
 * - SHARED_OFFICE / PUBLIC_PLACE: restricted — only SILENT_SUBTLE allowed.
 * - OTHER: permissive — all context-appropriate subgroups available.
 *
 * Activity refinement (applied within the allowed set):
 * - WORKING: SILENT_SUBTLE only (protect focus, avoid disruptive interventions).
 * - BREAK: PHYSICAL_MOVEMENT and SOCIAL_EXPRESSIVE prioritized (good opportunity
 *   for movement-type interventions).
 * - CHATTING: social subgroups get slight priority if emotion is positive.
 * - OTHER: conservative — SILENT_SUBTLE only.
 */
object SubgroupRules {

    /**
     * Returns the preferred subgroup by intersecting location-allowed and
     * activity-appropriate subgroups, ordered by activity preference.
     *
     * @return The single best subgroup for this context.
     */
    fun choosePreferredSubgroup(preEma: PreEmaResponse): InterventionSubgroup {
        val dominantEmotion = EmotionUtils.getDominantEmotion(preEma)
        // The location set restricts what is possible and the activity list sets the ranking, so
        // the activity order decides among the subgroups the location permits.
        val allowed = getAllowedSubgroups(preEma.location)
        val preferred = getPreferredByActivity(preEma.activity, dominantEmotion)

        // Return the first preferred subgroup that is also location-allowed.
        return preferred.firstOrNull { it in allowed }
            ?: InterventionSubgroup.SILENT_SUBTLE
    }

    /**
     * Returns the list of intervention subgroups that are appropriate for the
     * participant's location.
     */
    private fun getAllowedSubgroups(location: LocationContext): List<InterventionSubgroup> {
        // The when is exhaustive over LocationType, so adding a new location type will fail to
        // compile until it is handled here.
        return when (location.type) {
            // Shared and public places allow only silent delivery. A BREAK there therefore
            // resolves to SILENT_SUBTLE even though movement is ranked first.
            LocationType.SHARED_OFFICE,
            LocationType.PUBLIC_PLACE,
            -> listOf(
                InterventionSubgroup.SILENT_SUBTLE,
            )

            // OTHER is treated as permissive here, unlike ActivityType.OTHER, which allows only
            // silent delivery.
            LocationType.SINGLE_OFFICE,
            LocationType.HOME_OFFICE,
            LocationType.OTHER,
            -> listOf(
                InterventionSubgroup.SILENT_SUBTLE,
                InterventionSubgroup.PHYSICAL_MOVEMENT,
                InterventionSubgroup.SOCIAL_EXPRESSIVE,
            )
        }
    }

    /**
     * Returns an ordered list of preferred subgroups for the participant's activity.
     *
     * The order matters: earlier entries are preferred more strongly.
     * The caller intersects this list with the location-allowed set.
     */
    private fun getPreferredByActivity(
        activity: ActivityContext,
        dominantEmotion: Emotion,
    ): List<InterventionSubgroup> {
        // The list order is the ranking. For example, BREAK at HOME_OFFICE yields
        // PHYSICAL_MOVEMENT, while BREAK at PUBLIC_PLACE yields SILENT_SUBTLE.
        return when (activity.type) {
            // Working: protect focus — SILENT_SUBTLE only.
            ActivityType.WORKING -> listOf(
                InterventionSubgroup.SILENT_SUBTLE,
            )

            // Break: good opportunity for movement and social interventions.
            ActivityType.BREAK -> listOf(
                InterventionSubgroup.PHYSICAL_MOVEMENT,
                InterventionSubgroup.SOCIAL_EXPRESSIVE,
                InterventionSubgroup.SILENT_SUBTLE,
            )

            // Chatting: social subgroups get priority if the emotion is positive.
            ActivityType.CHATTING -> if (dominantEmotion in EmotionUtils.positiveEmotions) {
                // SOCIAL_EXPRESSIVE is offered only when the dominant emotion is in
                // positiveEmotions. Any other emotion, including one in neither set, gets silent
                // delivery.
                listOf(
                    InterventionSubgroup.SOCIAL_EXPRESSIVE,
                    InterventionSubgroup.SILENT_SUBTLE,
                )
            } else {
                listOf(
                    InterventionSubgroup.SILENT_SUBTLE,
                )
            }

            // Other: conservative — SILENT_SUBTLE only.
            ActivityType.OTHER -> listOf(
                InterventionSubgroup.SILENT_SUBTLE,
            )
        }
    }
}
