package app.bridato.domain.models.intervention

import app.bridato.domain.models.study.StrategyDecision
import kotlinx.serialization.Serializable

/**
 * 干預對象，包含訓練內容和策略元數據
 */
@Serializable
data class Intervention(
    val id: String,
    val exercise: Exercise,
    val strategyDecision: StrategyDecision  // 策略決策信息
)
