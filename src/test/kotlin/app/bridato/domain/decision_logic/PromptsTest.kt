/*
 * Checks the prompt pipeline from generation to firing. PromptScheduler lays out one day's prompts
 * within the entry questionnaire's work hours, PromptPersistenceManager stores a day's prompts
 * once in the database, and PromptRuntimeManager fires or misses stored prompts for a given now.
 * Study conditions come from ConditionAssigner, indexed by how many prompts exist already, so the
 * tests check that this count carries over between calls and days.
 */
package app.bridato.domain.decision_logic

import app.bridato.data.database.createAppDatabase
import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.domain.decision_logic.engines.conditions.ConditionAssigner
import app.bridato.domain.decision_logic.engines.prompts.PromptPersistenceManager
import app.bridato.domain.decision_logic.engines.prompts.PromptRuntimeManager
import app.bridato.domain.decision_logic.engines.prompts.PromptScheduler
import app.bridato.domain.models.study.StudyCondition
import app.bridato.domain.models.study.prompt.PromptStatus
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.models.study.prompt.TimeOfDay
import app.bridato.domain.utils.DayBoundaryProvider
import app.bridato.sampleEntry
import app.bridato.useTempHome
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PromptsTest {
    @BeforeTest
    fun setUp() {
        useTempHome()
    }

    @Test
    fun schedulerPlacesOnePromptPerBucketInsideTheWorkHoursOnADstDay() {
        val systemZone = java.util.TimeZone.getDefault()
        // The JVM default zone is shared by the whole process, so it is set here and restored in
        // finally for later tests.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"))
        try {
            val zone = TimeZone.currentSystemDefault()
            // This is midnight of a day when Berlin's clocks skip an hour, so the day lasts 23
            // hours and local times are not plain offsets from dayStart.
            val dayStart = LocalDate(2024, 3, 31).atStartOfDayIn(zone).toEpochMilliseconds()
            // existingScheduledPromptCount = 4 means four prompts came before, so condition
            // indices continue from 4.
            val prompts = PromptScheduler.generateDailyPrompts(dayStart, sampleEntry(9, 18), existingScheduledPromptCount = 4, seed = 1)

            assertEquals(TimeOfDay.entries, prompts.map { it.bucket })
            prompts.forEachIndexed { i, prompt ->
                val local = Instant.fromEpochMilliseconds(prompt.scheduledTimeMillis).toLocalDateTime(zone)
                assertEquals(LocalDate(2024, 3, 31), local.date)
                // Bucket i must fall in [9 + 3i, 12 + 3i) local time; for example, i = 1 gives
                // 12:00 up to 15:00.
                assertTrue(local.time >= LocalTime(9 + 3 * i, 0) && local.time < LocalTime(12 + 3 * i, 0), local.toString())
                assertEquals(ConditionAssigner.assignCondition(4 + i), prompt.studyCondition)
            }
        } finally {
            java.util.TimeZone.setDefault(systemZone)
        }
    }

    @Test
    fun aDaysPromptsAreCreatedOnceAndTheNextDayContinues() = runBlocking {
        val manager = PromptPersistenceManager(ScheduledPromptRepository(createAppDatabase()))
        val today = DayBoundaryProvider.today()
        val tomorrow = DayBoundaryProvider.getDayBounds(today.dayEndMillis + 1)

        val first = manager.getOrCreatePromptsForDay(sampleEntry(), today.dayStartMillis, today.dayEndMillis)
        // A second call for the same day returns the stored prompts unchanged instead of making
        // new ones.
        assertEquals(first, manager.getOrCreatePromptsForDay(sampleEntry(), today.dayStartMillis, today.dayEndMillis))
        val next = manager.getOrCreatePromptsForDay(sampleEntry(), tomorrow.dayStartMillis, tomorrow.dayEndMillis)
        assertEquals(6, (first + next).map { it.id }.distinct().size)
        // Today's three prompts used indices 0 to 2, so tomorrow's conditions continue at 3, 4 and
        // 5.
        assertEquals((3..5).map { ConditionAssigner.assignCondition(it) }, next.map { it.studyCondition })
    }

    @Test
    fun runtimeFiresADuePromptOnceAndMarksItMissedAfterItsWindow() = runBlocking {
        val repository = ScheduledPromptRepository(createAppDatabase())
        val dayStart = DayBoundaryProvider.today().dayStartMillis
        val at = dayStart + 3_600_000
        repository.upsertPrompts(listOf(
            ScheduledPrompt(id = "due", scheduledTimeMillis = at, bucket = TimeOfDay.MORNING, studyCondition = StudyCondition.GENERIC),
            ScheduledPrompt(id = "late", scheduledTimeMillis = dayStart, bucket = TimeOfDay.MIDDAY, studyCondition = StudyCondition.GENERIC),
        ))
        val runtime = PromptRuntimeManager(repository)
        val fired = mutableListOf<String>()
        suspend fun run(now: Long) = runtime.processTodayPrompts(sampleEntry(), nowMillis = now, onPromptFired = { fired += it.id })

        // This run is one second after 'due', which fires, while 'late', now 60 min 1 s old, is
        // past its window and becomes MISSED without firing.
        val result = run(at + 1_000)
        assertEquals(listOf("late" to PromptStatus.MISSED, "due" to PromptStatus.FIRED), result.changedPrompts.map { it.id to it.status })
        assertEquals(listOf(PromptStatus.MISSED, PromptStatus.FIRED), result.allPrompts.map { it.status })
        // A FIRED prompt is not fired again a second later, so there is no change and no callback.
        assertTrue(run(at + 2_000).changedPrompts.isEmpty())
        assertEquals(listOf("due"), fired)

        // 61 minutes on, the fired 'due' prompt is past its window too and turns MISSED, as the
        // repository confirms.
        assertEquals(listOf("due"), run(at + 1_000 + 61 * 60_000).changedPrompts.map { it.id })
        assertEquals(PromptStatus.MISSED, repository.getPromptById("due")?.status)
    }
}
