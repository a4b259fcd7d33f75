/*
 * Ten mood adjectives as questionnaire items, serialized by name, so declaration order is not
 * stored.
 */
package app.bridato.domain.models.questionnaires

import kotlinx.serialization.Serializable

@Serializable
enum class PanasItem {
    UPSET,
    HOSTILE,
    ALERT,
    ASHAMED,
    INSPIRED,
    NERVOUS,
    DETERMINED,
    ATTENTIVE,
    AFRAID,
    ACTIVE
}
