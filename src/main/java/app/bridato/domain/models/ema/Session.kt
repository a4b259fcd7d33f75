/*
 * Holds one session as an immutable value: its trigger, study condition, status and start time,
 * plus optional end times, prompt id, pre and post responses and intervention.
 */
package app.bridato.domain.models.ema

import app.bridato.domain.models.intervention.Intervention
import app.bridato.domain.models.study.SessionStatus
import app.bridato.domain.models.study.SessionTrigger
import app.bridato.domain.models.study.StudyCondition
import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, properties that have defaults may be absent from decoded input. Only
 * id, trigger, study condition and start time are required, so a session otherwise decodes as
 * IN_PROGRESS with every nullable field null.
 */
@Serializable
data class Session(
    val id: String,
    val trigger: SessionTrigger,
    val studyCondition: StudyCondition,
    val status: SessionStatus = SessionStatus.IN_PROGRESS,
    val startedAtMillis: Long,
    val completedAtMillis: Long? = null,
    val cancelledAtMillis: Long? = null,
    val scheduledPromptId: String? = null,
    val preEma: PreEmaResponse? = null,
    val intervention: Intervention? = null,
    val postEma: PostEmaResponse? = null
)
