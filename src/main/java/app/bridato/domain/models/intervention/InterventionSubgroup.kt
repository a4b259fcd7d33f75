/*
 * Lists three serializable subgroup constants; kotlinx.serialization encodes them by name by
 * default, so renaming one changes stored data.
 */
package app.bridato.domain.models.intervention

import kotlinx.serialization.Serializable

/**
 * 干預子群組
 */
@Serializable
enum class InterventionSubgroup {
    SILENT_SUBTLE,      // 靜默微調

    PHYSICAL_MOVEMENT,  // 物理/動作調節

    SOCIAL_EXPRESSIVE   // 社交/表達調節
}
