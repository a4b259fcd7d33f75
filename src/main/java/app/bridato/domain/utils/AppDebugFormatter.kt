/*
 * Builds one multi-line text report of the stored entry and exit questionnaires, study state,
 * sessions, scheduled prompts and recent exercise ids. buildStartupDebugLog is the only public
 * entry point. It calls one private formatter per section in a fixed order and wraps the result
 * between two banner lines. Each formatter returns a fixed "null" or "[]" line for missing or
 * empty input, so every section still appears.
 */
package app.bridato.domain.utils

import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.models.study.prompt.ScheduledPrompt

object AppDebugFormatter {
    /**
     * Sections appear in call order. A null or empty argument still produces its own line, so the
     * report has the same layout on every call.
     */
    fun buildStartupDebugLog(
        entry: EntryQuestionnaireResponse?,
        exit: ExitQuestionnaireResponse?,
        studyState: StudyState?,
        sessions: List<Session>,
        prompts: List<ScheduledPrompt>,
        recentExerciseIds: List<String>
    ): String {
        val builder = StringBuilder()
        builder.appendLine("*********** App startup reload ***********")
        builder.appendLine(formatEntry(entry))
        builder.appendLine(formatExit(exit))
        builder.appendLine(formatStudyState(studyState))
        builder.appendLine(formatSessions(sessions))
        builder.appendLine(formatPrompts(prompts))
        builder.appendLine("Recent exercise IDs: $recentExerciseIds")
        builder.appendLine("******************************************")
        return builder.toString()
    }

    private fun formatEntry(entry: EntryQuestionnaireResponse?): String =
        if (entry == null) {
            "Entry questionnaire: null"
        } else {
            "Entry questionnaire: age=${entry.age}, occupation=${entry.occupation}, " +
                "workStartHour=${entry.workStartHour}, workEndHour=${entry.workEndHour}"
        }

    /**
     * Only the presence of the exit response is reported; none of its fields are printed.
     */
    private fun formatExit(exit: ExitQuestionnaireResponse?): String =
        if (exit == null) {
            "Exit questionnaire: null"
        } else {
            "Exit questionnaire: completed"
        }

    /**
     * The three millisecond fields go through toReadableDateTime instead of being printed as raw
     * epoch values.
     */
    private fun formatStudyState(studyState: StudyState?): String =
        if (studyState == null) {
            "Study state: null"
        } else {
            "Study state: participantId=${studyState.participantId}, supabaseUserId=${studyState.supabaseUserId}, " +
                "started=${studyState.studyStartedAtMillis.toReadableDateTime()}, " +
                "ends=${studyState.studyEndsAtMillis.toReadableDateTime()}, " +
                "exitCompleted=${studyState.exitCompletedAtMillis.toReadableDateTime()}"
        }

    private fun formatSessions(sessions: List<Session>): String {
        if (sessions.isEmpty()) {
            return "Sessions: []"
        }
        val builder = StringBuilder()
        builder.appendLine("Sessions (${sessions.size}):")
        // sortedBy returns a sorted copy ordered by startedAtMillis, so the [index] labels follow
        // start order rather than input order. Index 0 is the earliest session, and sessions with
        // equal start times keep their input order.
        sessions
            .sortedBy { it.startedAtMillis }
            .forEachIndexed { index, session ->
                val startedAt = session.startedAtMillis.toReadableDateTime()
                val completedAt = session.completedAtMillis.toReadableDateTime()
                val cancelledAt = session.cancelledAtMillis.toReadableDateTime()
                // Because of the safe-call chain, exerciseId prints as null when a session has no
                // intervention or its intervention has no exercise.
                val exerciseId = session.intervention?.exercise?.id
                builder.appendLine(
                    "  [$index] id=${session.id}, trigger=${session.trigger}, condition=${session.studyCondition}, " +
                        "status=${session.status}, started=$startedAt, completed=$completedAt, cancelled=$cancelledAt, " +
                        "scheduledPromptId=${session.scheduledPromptId}, exerciseId=$exerciseId"
                )
            }
        // trimEnd removes the newline left by the last appendLine, so the caller's own appendLine
        // adds exactly one line break. For example, two sessions produce a header plus two lines
        // with no blank line after them.
        return builder.toString().trimEnd()
    }

    private fun formatPrompts(prompts: List<ScheduledPrompt>): String {
        if (prompts.isEmpty()) {
            return "Prompts: []"
        }
        val builder = StringBuilder()
        builder.appendLine("Prompts (${prompts.size}):")
        // Prompts are sorted by scheduledTimeMillis in the same way, so index 0 is the earliest
        // scheduled prompt.
        prompts
            .sortedBy { it.scheduledTimeMillis }
            .forEachIndexed { index, prompt ->
                builder.appendLine(
                    "  [$index] id=${prompt.id}, bucket=${prompt.bucket}, condition=${prompt.studyCondition}, " +
                        "status=${prompt.status}, scheduled=${prompt.scheduledTimeMillis.toReadableDateTime()}, " +
                        "fired=${prompt.firedAtMillis.toReadableDateTime()}, linkedSessionId=${prompt.linkedSessionId}"
                )
            }
        return builder.toString().trimEnd()
    }
}
