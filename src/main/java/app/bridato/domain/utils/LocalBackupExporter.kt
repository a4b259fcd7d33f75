/*
 * Writes a ZIP backup of the participant's stored study data to a folder under the user's home
 * directory. The study state is read first, because its participant id names both the archive and
 * every entry path. Entry and exit questionnaire responses are added only when present, followed
 * by every session and scheduled prompt. Each record is encoded as JSON with the shared
 * ParticipantDataSerializer and written as its own entry at a path from SyncPathFactory.
 */
package app.bridato.domain.utils

import app.bridato.data.database.repository.EntryQuestionnaireRepository
import app.bridato.data.database.repository.ExitQuestionnaireRepository
import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.data.database.repository.SessionRepository
import app.bridato.data.database.repository.StudyStateRepository
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.models.study.prompt.ScheduledPrompt

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class LocalBackupExporter(
    private val studyStateRepository: StudyStateRepository,
    private val entryQuestionnaireRepository: EntryQuestionnaireRepository,
    private val exitQuestionnaireRepository: ExitQuestionnaireRepository,
    private val sessionRepository: SessionRepository,
    private val scheduledPromptRepository: ScheduledPromptRepository
) {

    /**
     * Throws IllegalStateException before touching the file system when no study state is stored,
     * so a missing state never leaves an empty archive behind.
     */
    suspend fun exportBackup(): File {

        val studyState = studyStateRepository.getStudyState()
            ?: throw IllegalStateException(
                "Cannot export backup: StudyState missing."
            )

        val participantId = studyState.participantId

        // Built from the JVM user.home property, so the location follows whichever account runs
        // the process.
        val exportDir = File(
            System.getProperty("user.home"),
            "MoodSupport/export"
        )

        // mkdirs returns false instead of throwing when it cannot create the folder; that failure
        // only surfaces once the ZIP file is opened for writing.
        exportDir.mkdirs()

        // Colons become dashes and spaces become underscores so the readable time can sit in a
        // file name. Two exports that format to the same text get the same name, and the later one
        // truncates the earlier.
        val timestamp = System.currentTimeMillis()
            .toReadableDateTime()
            .replace(":", "-").replace(" ", "_")

        val zipFile = File(
            exportDir,
            "MoodSupport_backup_${participantId}_${timestamp}.zip"
        )

        // The use block closes the stream even when a read or write throws, which can leave a
        // partial archive on disk.
        ZipOutputStream(zipFile.outputStream()).use { zip ->

            // StudyState
            addJson(
                zip,
                SyncPathFactory.studyStatePath(participantId),
                ParticipantDataSerializer.json.encodeToString(
                    StudyState.serializer(),
                    studyState
                )
            )

            // Entry
            entryQuestionnaireRepository.getEntryQuestionnaire()?.let {
                addJson(
                    zip,
                    SyncPathFactory.entryPath(participantId),
                    ParticipantDataSerializer.json.encodeToString(
                        EntryQuestionnaireResponse.serializer(),
                        it
                    )
                )
            }

            // Exit
            exitQuestionnaireRepository.getExitQuestionnaire()?.let {
                addJson(
                    zip,
                    SyncPathFactory.exitPath(participantId),
                    ParticipantDataSerializer.json.encodeToString(
                        ExitQuestionnaireResponse.serializer(),
                        it
                    )
                )
            }

            // Sessions
            sessionRepository.getAllSessions().forEach { session ->
                addJson(
                    zip,
                    SyncPathFactory.sessionPath(
                        participantId,
                        session
                    ),
                    ParticipantDataSerializer.json.encodeToString(
                        Session.serializer(),
                        session
                    )
                )
            }

            // Prompts
            scheduledPromptRepository.getAllPrompts()
                .forEach { prompt ->
                    addJson(
                        zip,
                        SyncPathFactory.promptPath(
                            participantId,
                            prompt
                        ),
                        ParticipantDataSerializer.json.encodeToString(
                            ScheduledPrompt.serializer(),
                            prompt
                        )
                    )
                }
        }

        return zipFile
    }

    /**
     * Writes one JSON string as one ZIP entry. ZipOutputStream rejects a repeated entry name with
     * a ZipException, so two records that map to the same path abort the whole export.
     */
    private fun addJson(
        zip: ZipOutputStream,
        path: String,
        json: String
    ) {
        zip.putNextEntry(ZipEntry(path))
        zip.write(json.encodeToByteArray())
        zip.closeEntry()
    }
}
