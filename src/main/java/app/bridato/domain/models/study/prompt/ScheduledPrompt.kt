/*
 * Serializable record of one planned prompt: its time, bucket and study condition, starting
 * SCHEDULED, with firing time and linked session id left null until set.
 */
package app.bridato.domain.models.study.prompt

import app.bridato.domain.models.study.StudyCondition
import kotlinx.serialization.Serializable

@Serializable
data class ScheduledPrompt(
    val id: String,
    val scheduledTimeMillis: Long,
    val bucket: TimeOfDay,
    val studyCondition: StudyCondition,
    val status: PromptStatus = PromptStatus.SCHEDULED,
    val firedAtMillis: Long? = null,
    val linkedSessionId: String? = null,
)
