/*
 * Holds one participant's entry questionnaire answers as a serializable value and, on
 * construction, throws IllegalArgumentException unless the work hours form a same-day window of at
 * least three hours.
 */
package app.bridato.domain.models.questionnaires

import kotlinx.serialization.Serializable

@Serializable
data class EntryQuestionnaireResponse(
    val age: Int,
    val gender: Gender,
    val occupation: String,
    val employmentStatus: EmploymentStatus,
    val employmentStatusOtherText: String? = null,
    val typicalWorkHours: TypicalWorkHours,
    val workSetting: WorkSetting,
    val workSettingOtherText: String? = null,
    val workStartHour: Int,
    val workEndHour: Int,
    val panasRatings: Map<PanasItem, Int>,
    val erqRatings: Map<ErqItem, Int>,
) {
    init {
        require(workStartHour in 0..23) { "workStartHour must be between 0 and 23." }
        require(workEndHour in 0..23) { "workEndHour must be between 0 and 23." }
        // An overnight window such as 22 to 6 throws here.
        require(workEndHour > workStartHour) {
            "workEndHour must be later than workStartHour (same-day window only)."
        }
        // For example, 9 to 11 spans 2 and throws, while 9 to 12 passes.
        require(workEndHour - workStartHour >= 3) {
            "Work window must be at least 3 hours to fit 3 daily prompts."
        }
    }
}
