/*
 * Defines the Room row holding entry questionnaire answers under a fixed default id, with the
 * PANAS and ERQ ratings kept as JSON text.
 */
package app.bridato.data.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The hour fields are plain Ints with no range check.
 */
@Entity(tableName = "entry_questionnaire")
data class EntryQuestionnaireEntity(
    @PrimaryKey val id: String = "entry_questionnaire",
    val age: Int,
    val gender: String,
    val occupation: String,
    val employmentStatus: String,
    val employmentStatusOtherText: String? = null,
    val typicalWorkHours: String,
    val workSetting: String,
    val workSettingOtherText: String? = null,
    val workStartHour: Int,
    val workEndHour: Int,
    val panasRatingsJson: String,
    val erqRatingsJson: String
)
