/*
 * Gender answer options, including a choice to decline, each serialized under its constant name.
 */
package app.bridato.domain.models.questionnaires

import kotlinx.serialization.Serializable

@Serializable
enum class Gender {
    WOMAN,
    MAN,
    DIVERSE,
    PREFER_NOT_TO_SAY,
}
