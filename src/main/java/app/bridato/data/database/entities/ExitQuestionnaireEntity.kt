/*
 * Defines a Room table row holding one set of exit questionnaire answers, with each group of
 * ratings stored as a JSON string and free-text answers left optional.
 */
package app.bridato.data.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every row built with the default id shares one primary key, so the table can hold at most one
 * such row.
 */
@Entity(tableName = "exit_questionnaire")
data class ExitQuestionnaireEntity(
    @PrimaryKey val id: String = "exit_questionnaire",

    val usabilityRatingsJson: String,
    val usabilityFeedbackText: String? = null,
    val helpfulnessRatingsJson: String,
    val timingBurdenRatingsJson: String,

    val interventionPreference: String,
    val interventionPreferenceWhyText: String? = null,
    val timingImprovementSuggestionsText: String? = null,

    val panasRatingsJson: String,
    val erqRatingsJson: String,

    val additionalFeedbackText: String? = null
)
