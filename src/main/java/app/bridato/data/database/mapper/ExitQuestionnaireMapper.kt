/*
 * Converts an exit questionnaire between its domain model and its database row, in both
 * directions. Five rating maps are each stored as a JSON string column: usability, helpfulness,
 * timing burden, PANAS and ERQ. The intervention preference is stored by its enum name, and the
 * free-text answers are copied unchanged. Each column must be decoded with the same key serializer
 * that encoded it, because JSON written with one item enum's names does not decode as another's.
 */
package app.bridato.data.database.mapper

import app.bridato.data.database.entities.ExitQuestionnaireEntity
import app.bridato.domain.models.questionnaires.ErqItem
import app.bridato.domain.models.questionnaires.ExitHelpfulnessItem
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ExitTimingBurdenItem
import app.bridato.domain.models.questionnaires.ExitUsabilityItem
import app.bridato.domain.models.questionnaires.InterventionPreference
import app.bridato.domain.models.questionnaires.PanasItem
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * The object holds no state apart from its JSON instance, so its two methods can be called in any
 * order and need no setup.
 */
object ExitQuestionnaireMapper {

    /**
     * This instance is configured like the entry mapper's but kept separate. Both methods here use
     * it, so encoded columns decode with identical settings.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * Every map is encoded with its own item serializer for keys and Int for values, so an empty
     * map is written as an empty JSON object. The preference enum is stored as its constant name.
     */
    fun toEntity(response: ExitQuestionnaireResponse): ExitQuestionnaireEntity =
        ExitQuestionnaireEntity(
            usabilityRatingsJson = json.encodeToString(
                MapSerializer(ExitUsabilityItem.serializer(), Int.serializer()),
                response.usabilityRatings,
            ),
            usabilityFeedbackText = response.usabilityFeedbackText,
            helpfulnessRatingsJson = json.encodeToString(
                MapSerializer(ExitHelpfulnessItem.serializer(), Int.serializer()),
                response.helpfulnessRatings,
            ),
            timingBurdenRatingsJson = json.encodeToString(
                MapSerializer(ExitTimingBurdenItem.serializer(), Int.serializer()),
                response.timingBurdenRatings,
            ),
            interventionPreference = response.interventionPreference.name,
            interventionPreferenceWhyText = response.interventionPreferenceWhyText,
            timingImprovementSuggestionsText = response.timingImprovementSuggestionsText,
            panasRatingsJson = json.encodeToString(
                MapSerializer(PanasItem.serializer(), Int.serializer()),
                response.panasRatings,
            ),
            erqRatingsJson = json.encodeToString(
                MapSerializer(ErqItem.serializer(), Int.serializer()),
                response.erqRatings,
            ),
            additionalFeedbackText = response.additionalFeedbackText,
        )

    /**
     * Each column is decoded with the key serializer toEntity used for it. If a stored key matches
     * no constant of its item enum, or the preference name is unknown to
     * InterventionPreference.valueOf, the whole call throws.
     */
    fun fromEntity(entity: ExitQuestionnaireEntity): ExitQuestionnaireResponse =
        ExitQuestionnaireResponse(
            usabilityRatings = json.decodeFromString(
                MapSerializer(ExitUsabilityItem.serializer(), Int.serializer()),
                entity.usabilityRatingsJson,
            ),
            usabilityFeedbackText = entity.usabilityFeedbackText,
            helpfulnessRatings = json.decodeFromString(
                MapSerializer(ExitHelpfulnessItem.serializer(), Int.serializer()),
                entity.helpfulnessRatingsJson,
            ),
            timingBurdenRatings = json.decodeFromString(
                MapSerializer(ExitTimingBurdenItem.serializer(), Int.serializer()),
                entity.timingBurdenRatingsJson,
            ),
            interventionPreference = InterventionPreference.valueOf(entity.interventionPreference),
            interventionPreferenceWhyText = entity.interventionPreferenceWhyText,
            timingImprovementSuggestionsText = entity.timingImprovementSuggestionsText,
            panasRatings = json.decodeFromString(
                MapSerializer(PanasItem.serializer(), Int.serializer()),
                entity.panasRatingsJson,
            ),
            erqRatings = json.decodeFromString(
                MapSerializer(ErqItem.serializer(), Int.serializer()),
                entity.erqRatingsJson,
            ),
            additionalFeedbackText = entity.additionalFeedbackText,
        )
}
