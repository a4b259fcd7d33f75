/*
 * Six exit statements on ease, satisfaction and willingness to continue or recommend, serialized
 * by constant name.
 */
package app.bridato.domain.models.questionnaires

import kotlinx.serialization.Serializable

@Serializable
enum class ExitUsabilityItem {
    EASY_TO_USE,
    EASY_TO_UNDERSTAND,
    FIT_DAILY_ROUTINE,
    SATISFIED,
    WOULD_CONTINUE_USING,
    WOULD_RECOMMEND,
}
