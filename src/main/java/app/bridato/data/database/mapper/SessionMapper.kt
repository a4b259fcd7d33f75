/*
 * Converts sessions between the domain model and the stored entity, in both directions. Enum
 * fields are stored as their constant names and turned back into constants by name. The three
 * nested payloads are each stored as a JSON string through one shared Json instance. A null
 * payload stays null in both directions, so a session missing any of them still maps back and
 * forth.
 */
package app.bridato.data.database.mapper

import app.bridato.data.database.entities.SessionEntity
import app.bridato.domain.models.ema.PostEmaResponse
import app.bridato.domain.models.ema.PreEmaResponse
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.intervention.Intervention
import app.bridato.domain.models.study.SessionStatus
import app.bridato.domain.models.study.SessionTrigger
import app.bridato.domain.models.study.StudyCondition
import kotlinx.serialization.json.Json

/**
 * Entity ↔ Domain mapping for [Session].
 *
 * The three session-embedded payloads (preEma, intervention, postEma) are
 * stored as single JSON-encoded columns on [SessionEntity].
 *
 * The `Json` instance here uses `ignoreUnknownKeys = true`, so stored JSON
 * with keys the domain classes don't know still deserializes.
 */
object SessionMapper {

    /**
     * encodeDefaults = true writes properties that still hold their default values into the stored
     * JSON, so each column records every field of its payload.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * Each enum is stored through .name, so fromEntity can read it back with valueOf. The safe
     * call (?.let) keeps an absent payload as a null column rather than encoding it as JSON text.
     */
    fun toEntity(session: Session): SessionEntity = SessionEntity(
        id = session.id,
        triggerType = session.trigger.name,
        studyCondition = session.studyCondition.name,
        status = session.status.name,
        startedAtMillis = session.startedAtMillis,
        completedAtMillis = session.completedAtMillis,
        cancelledAtMillis = session.cancelledAtMillis,
        scheduledPromptId = session.scheduledPromptId,
        preEmaJson = session.preEma?.let { json.encodeToString(PreEmaResponse.serializer(), it) },
        interventionJson = session.intervention?.let { json.encodeToString(Intervention.serializer(), it) },
        postEmaJson = session.postEma?.let { json.encodeToString(PostEmaResponse.serializer(), it) }
    )

    /**
     * valueOf throws IllegalArgumentException when a stored name matches no constant, for example
     * after a constant is renamed. A malformed payload column makes decodeFromString throw, so one
     * bad row fails the whole mapping.
     */
    fun fromEntity(entity: SessionEntity): Session = Session(
        id = entity.id,
        trigger = SessionTrigger.valueOf(entity.triggerType),
        studyCondition = StudyCondition.valueOf(entity.studyCondition),
        status = SessionStatus.valueOf(entity.status),
        startedAtMillis = entity.startedAtMillis,
        completedAtMillis = entity.completedAtMillis,
        cancelledAtMillis = entity.cancelledAtMillis,
        scheduledPromptId = entity.scheduledPromptId,
        preEma = entity.preEmaJson?.let {
            json.decodeFromString(PreEmaResponse.serializer(), it)
        },
        intervention = entity.interventionJson?.let {
            json.decodeFromString(Intervention.serializer(), it)
        },
        postEma = entity.postEmaJson?.let {
            json.decodeFromString(PostEmaResponse.serializer(), it)
        },
    )
}
