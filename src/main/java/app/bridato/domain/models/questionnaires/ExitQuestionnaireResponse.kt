/*
 * Holds one exit questionnaire's answers as a serializable value: integer ratings in maps keyed by
 * item type, one intervention preference, and optional free text.
 */
package app.bridato.domain.models.questionnaires

import kotlinx.serialization.Serializable

/**
 * The text fields default to null, so input may omit them, while every rating map and
 * interventionPreference must be supplied.
 */
@Serializable
data class ExitQuestionnaireResponse(
    // 1. アプリの使いやすさなど
    val usabilityRatings: Map<ExitUsabilityItem, Int>,
    val usabilityFeedbackText: String? = null,

    // 2. JITAIによる気づきの支援度
    val helpfulnessRatings: Map<ExitHelpfulnessItem, Int>,

    // 2. JITAIの通知タイミングの負担感
    val timingBurdenRatings: Map<ExitTimingBurdenItem, Int>,

    // 3. 介入への期待
    val interventionPreference: InterventionPreference,
    val interventionPreferenceWhyText: String? = null, // なぜそう思ったか
    val timingImprovementSuggestionsText: String? = null, // タイミング改善の提案

    // 4. PANAS / ERQ 項目
    val panasRatings: Map<PanasItem, Int>,
    val erqRatings: Map<ErqItem, Int>,

    // 5. その他ご自由に
    val additionalFeedbackText: String? = null,
)
