/*
 * Copies a scheduled prompt field by field between its domain model and its database row. The
 * time-of-day bucket, study condition and status enums are stored as their constant names.
 */
package app.bridato.data.database.mapper

import app.bridato.data.database.entities.ScheduledPromptEntity
import app.bridato.domain.models.study.StudyCondition
import app.bridato.domain.models.study.prompt.PromptStatus
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.models.study.prompt.TimeOfDay

object ScheduledPromptMapper {

    /**
     * Ids, times and the linked session are copied unchanged; only the three enums become strings.
     */
    fun toEntity(prompt: ScheduledPrompt): ScheduledPromptEntity =
        ScheduledPromptEntity(
            id = prompt.id,
            scheduledTimeMillis = prompt.scheduledTimeMillis,
            bucket = prompt.bucket.name,
            studyCondition = prompt.studyCondition.name,
            status = prompt.status.name,
            firedAtMillis = prompt.firedAtMillis,
            linkedSessionId = prompt.linkedSessionId,
        )

    /**
     * valueOf throws for any stored name that no longer matches a constant, so renaming a
     * TimeOfDay, StudyCondition or PromptStatus constant breaks reading existing rows.
     */
    fun fromEntity(entity: ScheduledPromptEntity): ScheduledPrompt =
        ScheduledPrompt(
            id = entity.id,
            scheduledTimeMillis = entity.scheduledTimeMillis,
            bucket = TimeOfDay.valueOf(entity.bucket),
            studyCondition = StudyCondition.valueOf(entity.studyCondition),
            status = PromptStatus.valueOf(entity.status),
            firedAtMillis = entity.firedAtMillis,
            linkedSessionId = entity.linkedSessionId,
        )
}
