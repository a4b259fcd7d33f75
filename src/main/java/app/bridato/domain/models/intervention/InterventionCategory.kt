package app.bridato.domain.models.intervention

import kotlinx.serialization.Serializable

/**
 * 干預類別
 *
 * 技能分類
 */
@Serializable
enum class InterventionCategory {
    /**
     * Serialized by constant name, so renaming or removing any constant breaks decoding of
     * previously stored values.
     */
    COGNITIVE_REAPPRAISAL,      // 認知重評

    MINDFULNESS,                // 正念

    PHYSIOLOGICAL_REGULATION,   // 生理調節

    BEHAVIORAL_ACTIVATION,      // 行為激活

    DISTRACTION,                // 注意力轉移

    SELF_COMPASSION,            // 自我慈悲

    SAVORING                    // 品味
}
