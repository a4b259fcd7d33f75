/*
 * Models one participant's fixed-length study window and creates a new one with a random
 * participant ID. createInitialStudyState stamps the start, adds fourteen days to get the end, and
 * gets the ID from generateParticipantId, which draws from one shared SecureRandom.
 */
package app.bridato.domain.models.study

import java.security.SecureRandom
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
     * The end instant itself counts as finished: a start of 0 gives an end of 1,209,600,000, and
     * at exactly that millisecond this returns true.
     */
    fun isStudyFinished(nowMillis: Long = System.currentTimeMillis()): Boolean =
        nowMillis >= studyEndsAtMillis

    fun isExitCompleted(): Boolean = exitCompletedAtMillis != null
}

fun createInitialStudyState(
    participantId: String = generateParticipantId(),
    startedAtMillis: Long = System.currentTimeMillis(),
): StudyState =
    StudyState(
        participantId = participantId,
        studyStartedAtMillis = startedAtMillis,
        studyEndsAtMillis = startedAtMillis + STUDY_DURATION_DAYS * MILLIS_PER_DAY,
    )

/**
 * With the defaults the result has 22 characters: the ID- prefix, then four groups of four
 * alphabet symbols joined by hyphens.
 */
private fun generateParticipantId(groupCount: Int = 4, groupLength: Int = 4): String {
    val groups =
        buildList(groupCount) {
            repeat(groupCount) {
                val group =
                    buildString {
                        repeat(groupLength) {
                            append(
                                PARTICIPANT_ID_ALPHABET[participantIdRandom.nextInt(PARTICIPANT_ID_ALPHABET.length)],
                            )
                        }
                    }
                add(group)
            }
        }

    return "ID-${groups.joinToString("-")}"
}

private const val STUDY_DURATION_DAYS = 14

/**
 * This is 86,400,000 ms, typed Long so the end-time product in createInitialStudyState is computed
 * in Long arithmetic.
 */
private const val MILLIS_PER_DAY = 24L * 60L * 60L * 1000L

private val participantIdRandom = SecureRandom()

private const val PARTICIPANT_ID_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
