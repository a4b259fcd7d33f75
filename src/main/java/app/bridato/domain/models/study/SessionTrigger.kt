/*
 * Serializable marker of what started a session, either the user or the system.
 */
package app.bridato.domain.models.study

import kotlinx.serialization.Serializable

/**
 * セッショントリガーの列挙型
 */
@Serializable
enum class SessionTrigger {
    USER_INITIATED,      // ユーザー主導
    SYSTEM_TRIGGERED     // システムトリガー
}
