package app.bridato.domain.models.study

import kotlinx.serialization.Serializable

@Serializable
data class StudyState(
    val participantId: String,
    val supabaseUserId: String? = null,
    val studyStartedAtMillis: Long,
    val studyEndsAtMillis: Long,
    val exitCompletedAtMillis: Long? = null,
) {
    /**
     * The study counts as finished from the exact end instant onward, because the comparison
     * includes equality.
     */
    fun isStudyFinished(nowMillis: Long = System.currentTimeMillis()): Boolean =
        nowMillis >= studyEndsAtMillis

    fun isExitCompleted(): Boolean = exitCompletedAtMillis != null
}
