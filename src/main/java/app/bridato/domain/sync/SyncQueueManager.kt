/*
 * Keeps a stored queue of participant data uploads, each row holding a JSON payload, its remote
 * path and retry bookkeeping, and drains that queue to a remote store. The typed enqueue methods
 * look up the participant id from the stored study state, build the path and serialize the object,
 * then hand off to a shared enqueue that writes a row due immediately. processQueue runs under a
 * mutex. It signs in first, which can itself queue a study state row, then re-reads the due rows
 * and uploads each one. A row is deleted on success or rescheduled with a growing delay on
 * failure. The remaining methods summarize, prune and log the queue.
 */
package app.bridato.domain.sync

import app.bridato.data.database.entities.SyncQueueEntity
import app.bridato.data.database.repository.StudyStateRepository
import app.bridato.data.database.repository.SyncQueueRepository
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.study.StudyState
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.utils.AppLogger
import app.bridato.domain.utils.ParticipantDataSerializer
import app.bridato.domain.utils.SyncPathFactory
import app.bridato.domain.utils.SyncQueueDebugFormatter

import java.util.UUID

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString

/**
 * Holds no queue data in memory, only a mutex and a constant, so every method reads the current
 * rows from the queue repository.
 */
class SyncQueueManager(
    private val authManager: AuthManager,
    private val queueRepository: SyncQueueRepository,
    private val studyStateRepository: StudyStateRepository,
    private val remote: RemoteDataSource
) {
    /**
     * Turns the day count in cleanupOldFailedItems into milliseconds: 24 × 60 × 60 × 1000.
     */
    private val MILLIS_PER_DAY = 86_400_000L

    /**
     * Only processQueue takes this lock, so two concurrent runs cannot upload the same due row or
     * overwrite each other's retry fields; enqueue and the other methods do not wait on it.
     */
    private val processMutex = Mutex()

    // MARK: - Typed enqueue functions

    /**
     * Enqueues an entry questionnaire payload.
     */
    suspend fun enqueueEntry(entry: EntryQuestionnaireResponse) {
        // Throws when no study state is stored, so nothing is serialized or queued before a
        // participant exists.
        val ownerId = getUploadOwnerId()
        enqueue(
            taskType = SyncTaskType.ENTRY,
            remotePath = SyncPathFactory.entryPath(ownerId),
            payloadJson = ParticipantDataSerializer.json.encodeToString(entry)
        )
    }

    /**
     * Enqueues an exit questionnaire payload.
     */
    suspend fun enqueueExit(exit: ExitQuestionnaireResponse) {
        val ownerId = getUploadOwnerId()
        enqueue(
            taskType = SyncTaskType.EXIT,
            remotePath = SyncPathFactory.exitPath(ownerId),
            payloadJson = ParticipantDataSerializer.json.encodeToString(exit)
        )
    }

    /**
     * Enqueues a study state payload.
     */
    suspend fun enqueueStudyState(studyState: StudyState) {
        val ownerId = getUploadOwnerId()
        enqueue(
            taskType = SyncTaskType.STUDY_STATE,
            remotePath = SyncPathFactory.studyStatePath(ownerId),
            payloadJson = ParticipantDataSerializer.json.encodeToString(studyState)
        )
    }

    /**
     * Enqueues a session payload.
     */
    suspend fun enqueueSession(session: Session) {
        // Here the path also depends on the session itself, while the entry, exit and study state
        // paths take only the owner id.
        val ownerId = getUploadOwnerId()
        enqueue(
            taskType = SyncTaskType.SESSION,
            remotePath = SyncPathFactory.sessionPath(ownerId, session),
            payloadJson = ParticipantDataSerializer.json.encodeToString(session)
        )
    }

    /**
     * Enqueues a scheduled prompt payload.
     */
    suspend fun enqueuePrompt(prompt: ScheduledPrompt) {
        val ownerId = getUploadOwnerId()
        enqueue(
            taskType = SyncTaskType.PROMPT,
            remotePath = SyncPathFactory.promptPath(ownerId, prompt),
            payloadJson = ParticipantDataSerializer.json.encodeToString(prompt)
        )
    }

    // MARK: - Basic API

    /**
     * Enqueues a sync item that is due immediately.
     */
    private suspend fun enqueue(taskType: SyncTaskType, remotePath: String, payloadJson: String) {
        val nowMillis = System.currentTimeMillis()

        // A new random id means every call adds a new row, even for the same object and path.
        // Setting nextRetryAtMillis to the creation time makes the row due on the next
        // processQueue run.
        val item = SyncQueueEntity(
            id = UUID.randomUUID().toString(),
            taskType = taskType.name,
            remotePath = remotePath,
            payloadJson = payloadJson,
            attemptCount = 0,
            createdAtMillis = nowMillis,
            lastAttemptAtMillis = null,
            nextRetryAtMillis = nowMillis,
            lastErrorMessage = null
        )

        queueRepository.upsert(item)

        println("SYNC enqueue item = $item, for path = $remotePath")
        AppLogger.log("SYNC enqueue item = $item, for path = $remotePath")
    }

    /**
     * Processes up to maxItems due queue items.
     */
    suspend fun processQueue(nowMillis: Long = System.currentTimeMillis(), maxItems: Int = 20) {
        processMutex.withLock {
            // Reading the due rows before signing in lets an empty queue return without any auth
            // call.
            val dueItems = queueRepository.getDueItems(nowMillis = nowMillis).take(maxItems)
            if (dueItems.isEmpty()) {
                return
            }

            try {
                // If sign-in fails, every due row is charged one attempt and pushed back without
                // an upload. For example, a row at attempt 0 becomes attempt 1 and is due again 30
                // s after nowMillis.
                ensureSignedInAndStoreSupabaseId()
            } catch (e: Exception) {
                println("Skipping queue processing because auth failed: ${e.message}")
                AppLogger.log("Skipping queue processing because auth failed: ${e.message}")

                for (item in dueItems) {
                    val updatedItem = item.copy(
                        attemptCount = item.attemptCount + 1,
                        lastAttemptAtMillis = nowMillis,
                        nextRetryAtMillis = nowMillis + calculateBackoffMillis(item.attemptCount + 1),
                        lastErrorMessage = "Auth failed: ${e.message}"
                    )
                    queueRepository.upsert(updatedItem)
                }
                return
            }

            // Signing in can enqueue a fresh STUDY_STATE item that is due now, so the due list is
            // read again, as of now; reusing dueItems would skip that item until the next run.
            val refreshedDueItems = queueRepository.getDueItems(nowMillis = maxOf(nowMillis, System.currentTimeMillis())).take(maxItems)

            println("SYNC due items = $refreshedDueItems")
            AppLogger.log("SYNC due items = $refreshedDueItems")

            // Rows are handled one at a time, and a failed upload does not stop the loop for the
            // rest.
            for (item in refreshedDueItems) {
                try {
                    remote.uploadJson(path = item.remotePath, json = item.payloadJson)
                    // The row is deleted only after uploadJson returns, so a failure between the
                    // two calls leaves the row to be uploaded again.
                    queueRepository.deleteById(item.id)
                    println("SYNC upload success (path = ${item.remotePath})")
                    AppLogger.log("SYNC upload success (path = ${item.remotePath})")
                } catch (e: Exception) {
                    // For example, a row failing for the third time gets attemptCount 3 and
                    // nextRetryAtMillis = nowMillis + 5 min. The run's nowMillis is used, so time
                    // spent on slow uploads does not shift the schedule.
                    val updatedItem = item.copy(
                        attemptCount = item.attemptCount + 1,
                        lastAttemptAtMillis = nowMillis,
                        nextRetryAtMillis = nowMillis + calculateBackoffMillis(item.attemptCount + 1),
                        lastErrorMessage = e.message
                    )
                    queueRepository.upsert(updatedItem)
                    println("SYNC upload failed (path = ${item.remotePath}, error: ${e.message})")
                    AppLogger.log("SYNC upload failed (path = ${item.remotePath}, error: ${e.message})")
                }
            }
        }
    }

    // MARK: - Helpers

    /**
     * Owner id for remote paths: StudyState.participantId.
     */
    private suspend fun getUploadOwnerId(): String {
        val studyState = studyStateRepository.getStudyState()
            ?: throw IllegalStateException("Cannot enqueue: StudyState missing.")
        return studyState.participantId
    }

    /**
     * Signs in (if needed) and stores the Supabase UID in StudyState.
     */
    private suspend fun ensureSignedInAndStoreSupabaseId(): String {
        // The study state is read before sign-in so its stored user id can be compared with the
        // one returned.
        val existingStudyState = studyStateRepository.getStudyState()
        val uid = authManager.ensureSignedIn()

        println("SYNC auth success (uid = $uid)")
        AppLogger.log("SYNC auth success (uid = $uid)")

        // Without a stored study state there is nothing to update, so the uid is only returned.
        if (existingStudyState == null) {
            return uid
        }

        // When the uid is unchanged there is no write and no new row, so repeated runs do not
        // queue the study state every time.
        if (existingStudyState.supabaseUserId == uid) {
            return uid
        }

        // A changed uid is saved locally and a study state row is queued, due now. Because the
        // caller already holds the mutex, the refreshed read in processQueue picks that row up in
        // the same run.
        val updated = existingStudyState.copy(supabaseUserId = uid)
        studyStateRepository.upsertStudyState(updated)

        // Also enqueue the updated state.
        enqueue(
            taskType = SyncTaskType.STUDY_STATE,
            remotePath = SyncPathFactory.studyStatePath(updated.participantId),
            payloadJson = ParticipantDataSerializer.json.encodeToString(updated)
        )

        return uid
    }

    /**
     * Every stored row counts as pending, and rows with a non-blank error count as failed.
     * lastError comes from the failed row with the latest attempt time, where a null time counts
     * as 0.
     */
    suspend fun getSyncStatusSummary(): SyncStatusSummary {
        val all = queueRepository.getAll()
        val failed = all.filter { !it.lastErrorMessage.isNullOrBlank() }
        val lastError = failed.maxByOrNull { it.lastAttemptAtMillis ?: 0L }?.lastErrorMessage

        return SyncStatusSummary(
            pendingCount = all.size,
            failedCount = failed.size,
            lastError = lastError
        )
    }

    /**
     * Deletes failed sync items that are older than a certain age and have reached a minimum attempt count.
     */
    suspend fun cleanupOldFailedItems(
        nowMillis: Long = System.currentTimeMillis(),
        olderThanDays: Int = 20,
        minAttempts: Int = 30
    ): Int {
        // With the defaults the cutoff is nowMillis minus 20 × 86 400 000 ms. The repository
        // applies this cutoff and minAttempts, and its count of deleted rows is returned.
        val cutoffMillis = nowMillis - (olderThanDays.toLong() * MILLIS_PER_DAY)
        return queueRepository.deleteOldFailedItems(
            cutoffMillis = cutoffMillis,
            minAttempts = minAttempts
        )
    }

    /**
     * Prints and logs a debug summary of the sync queue.
     */
    suspend fun printQueueDebugLog(nowMillis: Long = System.currentTimeMillis()) {
        val items = queueRepository.getAll()
        // The formatter runs twice on the same list, once for stdout and once for the app log.
        println(SyncQueueDebugFormatter.buildQueueDebugLog(items = items, nowMillis = nowMillis))
        AppLogger.log(SyncQueueDebugFormatter.buildQueueDebugLog(items = items, nowMillis = nowMillis))
    }

    /**
     * Backoff delay in milliseconds for the given attempt count.
     */
    private fun calculateBackoffMillis(attemptCount: Int): Long {
        // attemptCount is the count after the failure: 1 gives 30 s, 2 gives 2 min, 3 gives 5 min
        // and 4 gives 15 min. Any other value, including 5 or more, gives 1 h.
        return when (attemptCount) {
            1 -> 30_000L
            2 -> 2L * 60_000L
            3 -> 5L * 60_000L
            4 -> 15L * 60_000L
            else -> 60L * 60_000L
        }
    }
}
