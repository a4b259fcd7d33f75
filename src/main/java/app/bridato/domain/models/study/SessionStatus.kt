/*
 * Serializable study-session states; renaming a constant changes the name it is serialized under.
 */
package app.bridato.domain.models.study

import kotlinx.serialization.Serializable

/**
 * セッション状態の列挙型
 */
@Serializable
enum class SessionStatus {
    IN_PROGRESS,    // 介入中
    COMPLETED,      // 介入完了
    CANCELLED       // 介入キャンセル
}
