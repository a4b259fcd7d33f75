/*
 * Checks the upload queue: enqueueEntry stores an item with a JSON payload, processQueue signs in
 * anonymously and uploads pending items, and failed items stay with a retry time until
 * cleanupOldFailedItems removes them. The first test serves Supabase's sign-in and storage
 * endpoints from a local HTTP server on the SUPABASE_URL port. The second starts no server, so
 * every upload fails.
 */
package app.bridato.sync

import app.bridato.createAppDependencies
import app.bridato.domain.models.study.createInitialStudyState
import app.bridato.sampleEntry
import app.bridato.useTempHome
import kotlinx.coroutines.runBlocking
import supabase.SupabaseStandIn
import java.io.File
import java.net.URI
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

class SyncQueueManagerTest {
    private val port = URI(System.getenv("SUPABASE_URL")).port

    @Test
    fun enqueuedEntryIsUploadedAfterAnonymousSignIn() = runBlocking<Unit> {
        val storage = File(useTempHome(), "storage")
        // Uploaded objects are written as files under storage, which the assertions read back.
        val server = SupabaseStandIn(port, storage).start()
        try {
            val dependencies = createAppDependencies()
            // The participant id names the storage folder the uploads go to.
            dependencies.studyStateRepository.upsertStudyState(createInitialStudyState(participantId = "ID-SYNC"))
            dependencies.syncQueueManager.enqueueEntry(sampleEntry())
            val payload = dependencies.syncQueueRepository.getAll().single().payloadJson

            dependencies.syncQueueManager.processQueue()

            // The stored object holds exactly the queued payload text.
            assertEquals(payload, File(storage, "study-data/participants/ID-SYNC/entry.json").readText())
            assertTrue(File(storage, "study-data/participants/ID-SYNC/study_state.json").isFile)
            // Items leave the queue once uploaded.
            assertEquals(emptyList(), dependencies.syncQueueRepository.getAll())
            assertNotNull(dependencies.studyStateRepository.getStudyState()?.supabaseUserId)
        } finally {
            server.stop()
        }
    }

    @Test
    fun failedUploadBacksOffAndOldFailuresAreCleanedUp() = runBlocking {
        useTempHome()
        val dependencies = createAppDependencies()
        val queue = dependencies.syncQueueManager
        dependencies.studyStateRepository.upsertStudyState(createInitialStudyState(participantId = "ID-DOWN"))
        queue.enqueueEntry(sampleEntry())
        val now = System.currentTimeMillis() + 1_000

        queue.processQueue(nowMillis = now)

        // A session kept from an earlier sign-in also queues the study state with its user id.
        val items = dependencies.syncQueueRepository.getAll()
        val entry = items.single { it.taskType == "ENTRY" }
        // One failed attempt schedules the next try 30 s after now.
        assertEquals(1 to now + 30_000, entry.attemptCount to entry.nextRetryAtMillis)
        assertNotNull(entry.lastErrorMessage)
        assertEquals(items.size, queue.getSyncStatusSummary().failedCount)

        // Each item has one attempt, so minAttempts = 2 removes none and minAttempts = 1 removes
        // all, even with olderThanDays = 0.
        assertEquals(0, queue.cleanupOldFailedItems(nowMillis = now, olderThanDays = 0, minAttempts = 2))
        assertEquals(items.size, queue.cleanupOldFailedItems(nowMillis = now, olderThanDays = 0, minAttempts = 1))
    }
}
