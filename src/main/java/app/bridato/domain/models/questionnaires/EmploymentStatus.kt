/*
 * Employment answer options for a questionnaire, serialized by constant name, so renaming one
 * changes the stored form.
 */
package app.bridato.domain.models.questionnaires

import kotlinx.serialization.Serializable

@Serializable
enum class EmploymentStatus {
    FULL_TIME_EMPLOYED,
    PART_TIME_EMPLOYED,
    SELF_EMPLOYED_FREELANCE,
    WORKING_STUDENT,
    INTERN_TRAINEE,
    OTHER,
}
