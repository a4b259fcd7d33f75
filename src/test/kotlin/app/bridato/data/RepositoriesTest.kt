/*
 * Round-trip tests of the database repositories on a fresh database file: questionnaires,
 * sessions, study state, prompts, settings, the sync queue, change observation and the backup zip.
 * setUp gives each test its own temporary home, so files from one test never reach the next.
 * Several tests write through one database instance and read through another, which shows the data
 * lives in the file and not only in memory.
 */
package app.bridato.data

import app.bridato.data.database.createAppDatabase
import app.bridato.data.database.entities.SyncQueueEntity
import app.bridato.data.database.repository.AppSettingsRepository
import app.bridato.data.database.repository.EntryQuestionnaireRepository
import app.bridato.data.database.repository.ExitQuestionnaireRepository
import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.data.database.repository.SessionRepository
import app.bridato.data.database.repository.StudyStateRepository
import app.bridato.data.database.repository.SyncQueueRepository
import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.questionnaires.ErqItem
import app.bridato.domain.models.questionnaires.ExitHelpfulnessItem
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ExitTimingBurdenItem
import app.bridato.domain.models.questionnaires.ExitUsabilityItem
import app.bridato.domain.models.questionnaires.InterventionPreference
import app.bridato.domain.models.questionnaires.PanasItem
import app.bridato.domain.models.study.SessionTrigger
import app.bridato.domain.models.study.StudyCondition
import app.bridato.domain.models.study.createInitialStudyState
import app.bridato.domain.models.study.prompt.PromptStatus
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.models.study.prompt.TimeOfDay
import app.bridato.domain.utils.LocalBackupExporter
import app.bridato.sampleEntry
import app.bridato.samplePreEma
import app.bridato.useTempHome
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.io.File
import java.util.zip.ZipFile
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class RepositoriesTest {
    private lateinit var home: String

    @BeforeTest
    fun setUp() {
        // Every createAppDatabase call in a test comes after this, so each test's database is
        // created under the new home.
        home = useTempHome()
    }

    /**
     * Each scale gets a different rating (5, 4, 3, 2, 6), so values stored under the wrong scale
     * would fail the equality check.
     */
    private val exit = ExitQuestionnaireResponse(
        usabilityRatings = ExitUsabilityItem.entries.associateWith { 5 },
        usabilityFeedbackText = null,
        helpfulnessRatings = ExitHelpfulnessItem.entries.associateWith { 4 },
        timingBurdenRatings = ExitTimingBurdenItem.entries.associateWith { 3 },
        interventionPreference = InterventionPreference.NO_CLEAR_PREFERENCE,
        interventionPreferenceWhyText = "Both were fine",
        panasRatings = PanasItem.entries.associateWith { 2 },
        erqRatings = ErqItem.entries.associateWith { 6 },
    )

    private fun prompt(id: String, at: Long) =
        ScheduledPrompt(id = id, scheduledTimeMillis = at, bucket = TimeOfDay.MORNING, studyCondition = StudyCondition.GENERIC)

    /**
     * Only the id, timing and attempt count vary between queue items; the task type, path and
     * payload are fixed.
     */
    private fun queueItem(id: String, createdAt: Long, nextRetryAt: Long, attempts: Int = 0) = SyncQueueEntity(
        id = id, taskType = "SESSION", remotePath = "p/$id.json", payloadJson = "{}",
        attemptCount = attempts, createdAtMillis = createdAt, nextRetryAtMillis = nextRetryAt,
    )

    @Test
    fun questionnairesAreStoredInTheDatabaseFileAndReadBack() = runBlocking {
        val entryRepository = EntryQuestionnaireRepository(createAppDatabase())
        // Two separate database instances do the writing, and a third one does the reading below.
        val exitRepository = ExitQuestionnaireRepository(createAppDatabase())
        assertNull(entryRepository.getEntryQuestionnaire())
        entryRepository.upsertEntryQuestionnaire(sampleEntry())
        exitRepository.upsertExitQuestionnaire(exit)

        val reopened = createAppDatabase()
        // The database file sits at MoodSupport/moodsupport.db under the home folder.
        assertTrue(File(home, "MoodSupport/moodsupport.db").isFile)
        assertEquals(sampleEntry(), EntryQuestionnaireRepository(reopened).getEntryQuestionnaire())
        assertEquals(exit, ExitQuestionnaireRepository(reopened).getExitQuestionnaire())
    }

    @Test
    fun sessionKeepsItsPreEmaAndStudyStateItsExitMark() = runBlocking {
        val database = createAppDatabase()
        val sessions = SessionRepository(database)
        val session = Session(
            id = "s1", trigger = SessionTrigger.USER_INITIATED, studyCondition = StudyCondition.EMOTION_BASED,
            startedAtMillis = 10, preEma = samplePreEma(),
        )
        sessions.upsertSession(session)
        assertEquals(session, sessions.getSessionById("s1"))
        assertEquals(1, sessions.countUserInitiatedSessions())

        val studyStates = StudyStateRepository(database)
        studyStates.markExitCompleted(99)
        // markExitCompleted on an empty table stores nothing, so there is still no study state.
        assertNull(studyStates.getStudyState())
        val state = createInitialStudyState(participantId = "ID-TEST", startedAtMillis = 1_000)
        studyStates.upsertStudyState(state)
        studyStates.markExitCompleted(5_000)
        // Only exitCompletedAtMillis changes; the rest of the stored state matches what was
        // upserted.
        assertEquals(state.copy(exitCompletedAtMillis = 5_000), studyStates.getStudyState())
    }

    @Test
    fun promptsOfADayAndTheirStatusChanges() = runBlocking {
        val prompts = ScheduledPromptRepository(createAppDatabase())
        prompts.upsertPrompts(listOf(prompt("a", 100), prompt("b", 199), prompt("c", 200)))
        prompts.markCompleted("b", sessionId = "s1")
        prompts.markMissed("a")

        // The range is inclusive at the start and exclusive at the end: prompt a at 100 and b at
        // 199 are returned, while c at 200 is left out, and the results come in time order.
        val day = prompts.getPromptsForDay(100, 200)
        assertEquals(listOf("a", "b"), day.map { it.id })
        assertEquals(PromptStatus.MISSED, day[0].status)
        assertEquals(PromptStatus.COMPLETED to "s1", day[1].status to day[1].linkedSessionId)
    }

    @Test
    fun languageIsKept() = runBlocking {
        val settings = AppSettingsRepository(createAppDatabase())
        settings.setLanguage(AppLanguage.DE)
        // A new database instance reads the language back, so the setting was stored in the file.
        assertEquals(AppLanguage.DE, AppSettingsRepository(createAppDatabase()).getLanguage())
    }

    @Test
    fun syncQueueGivesDueItemsAndDeletesOnlyOldFailedOnes() = runBlocking {
        val queue = SyncQueueRepository(createAppDatabase())
        queue.upsert(queueItem("due", createdAt = 1, nextRetryAt = 500))
        queue.upsert(queueItem("later", createdAt = 2, nextRetryAt = 501))
        queue.upsert(queueItem("oldFailed", createdAt = 3, nextRetryAt = 900, attempts = 5))
        // At now = 500, "due" (retry at 500) qualifies, while "later" at 501 and "oldFailed" at
        // 900 do not, so an item is due from its retry time onward.
        assertEquals(listOf("due"), queue.getDueItems(nowMillis = 500).map { it.id })

        // Only "oldFailed" has 5 attempts and was created (at 3) before the cutoff of 4; the
        // others have 0 attempts and stay whatever their age.
        assertEquals(1, queue.deleteOldFailedItems(cutoffMillis = 4, minAttempts = 5))
        queue.deleteById("due")
        // After "due" is deleted by id, only "later" is left.
        assertEquals(listOf("later"), queue.getAll().map { it.id })
    }

    @Test
    fun observeAllEmitsAgainAfterAWrite() = runBlocking {
        val prompts = ScheduledPromptRepository(createAppDatabase())
        val seen = mutableListOf<List<String>>()
        // withTimeout fails the test after 5 seconds if the second emission never comes.
        withTimeout(5_000) {
            // The first emission is the current empty table; the write inside collect triggers the
            // second emission, which contains "a", and take(2) then ends the flow.
            prompts.observeAllPrompts().take(2).collect { list ->
                seen += list.map { it.id }
                if (seen.size == 1) prompts.upsertPrompt(prompt("a", 1))
            }
        }
        assertEquals(listOf(emptyList(), listOf("a")), seen)
    }

    @Test
    fun backupZipHoldsTheStoredRecords() = runBlocking {
        val database = createAppDatabase()
        val studyStates = StudyStateRepository(database)
        studyStates.upsertStudyState(createInitialStudyState(participantId = "ID-ZIP", startedAtMillis = 1_000))
        EntryQuestionnaireRepository(database).upsertEntryQuestionnaire(sampleEntry())
        SessionRepository(database).upsertSession(
            Session(id = "s1", trigger = SessionTrigger.USER_INITIATED, studyCondition = StudyCondition.GENERIC, startedAtMillis = 10)
        )
        val exporter = LocalBackupExporter(
            studyStateRepository = studyStates,
            entryQuestionnaireRepository = EntryQuestionnaireRepository(database),
            exitQuestionnaireRepository = ExitQuestionnaireRepository(database),
            sessionRepository = SessionRepository(database),
            scheduledPromptRepository = ScheduledPromptRepository(database),
        )

        val zip = exporter.exportBackup()
        // The zip is written into MoodSupport/export under the home folder.
        assertEquals(File(home, "MoodSupport/export").canonicalPath, zip.parentFile.canonicalPath)
        val names = ZipFile(zip).use { file -> file.entries().toList().map { it.name } }
        // Three records were stored (study state, entry questionnaire, session s1), and the zip
        // must hold exactly three entries, so the empty exit questionnaire and prompt tables add
        // none.
        assertEquals(3, names.size, names.toString())
        // Entry names are matched by substring only, so they must contain "entry" and the session
        // id.
        assertTrue(names.any { "entry" in it } && names.any { "s1" in it }, names.toString())
    }
}
