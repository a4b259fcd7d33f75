package app.bridato.domain.sync

import kotlinx.serialization.Serializable

/**
 * Sync task types for remote uploads.
 */
@Serializable
enum class SyncTaskType {
    /**
     * Serializable enum, so renaming a constant changes its stored name.
     */
    ENTRY,
    EXIT,
    STUDY_STATE,
    SESSION,
    PROMPT
}
