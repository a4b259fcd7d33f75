/*
 * Lists the serializable states a scheduled prompt's status can hold.
 */
package app.bridato.domain.models.study.prompt

import kotlinx.serialization.Serializable

@Serializable
enum class PromptStatus {
    SCHEDULED,
    FIRED,
    COMPLETED,
    MISSED,
    CANCELLED,
}
