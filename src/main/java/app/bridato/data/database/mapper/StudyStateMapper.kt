/*
 * Copies the five study-state fields one to one between the domain model and its entity, with no
 * conversion of any value.
 */
package app.bridato.data.database.mapper

import app.bridato.data.database.entities.StudyStateEntity
import app.bridato.domain.models.study.StudyState

/**
 * Entity ↔ Domain mapping for [StudyState].
 *
 * The entity's `id` is left at its default value.
 */
object StudyStateMapper {

    fun toEntity(state: StudyState): StudyStateEntity = StudyStateEntity(
        participantId = state.participantId,
        supabaseUserId = state.supabaseUserId,
        studyStartedAtMillis = state.studyStartedAtMillis,
        studyEndsAtMillis = state.studyEndsAtMillis,
        exitCompletedAtMillis = state.exitCompletedAtMillis
    )

    /**
     * The entity's id is not read, so StudyState carries no row identity. Mapping the result back
     * yields an entity whose id is the default.
     */
    fun fromEntity(entity: StudyStateEntity): StudyState = StudyState(
        participantId = entity.participantId,
        supabaseUserId = entity.supabaseUserId,
        studyStartedAtMillis = entity.studyStartedAtMillis,
        studyEndsAtMillis = entity.studyEndsAtMillis,
        exitCompletedAtMillis = entity.exitCompletedAtMillis
    )
}
