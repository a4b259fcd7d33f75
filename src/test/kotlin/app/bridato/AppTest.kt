/*
 * UI and process tests of the app's entry points. The first test runs App on a fresh temporary
 * home with a manually driven clock, fills in the entry questionnaire through the UI, and then
 * checks the stored study state and today's prompts. The second test starts the single-instance
 * server and checks that a second start reaches it.
 */
package app.bridato

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.window.TrayState
import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.utils.DayBoundaryProvider
import app.bridato.system.SingleInstanceManager
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class AppTest {
    /**
     * With autoAdvance off, the frame advance lets pending recomposition happen before the text is
     * searched; without it the check could stay false.
     */
    private fun ComposeUiTest.shows(text: String): Boolean {
        mainClock.advanceTimeByFrame()
        return onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun firstStartGoesThroughEntryQuestionnaireToHome() = runComposeUiTest {
        // This runs before createAppDependencies so the app starts from an empty home and shows
        // the entry questionnaire as on a first start.
        useTempHome()
        val dependencies = createAppDependencies()
        // App's prompt and sync loops never idle, so the clock moves on only while waiting below.
        mainClock.autoAdvance = false
        setContent {
            App(dependencies, TrayState(), AppLanguage.EN, {}, {}, 0, 0, {})
        }
        waitUntil(timeoutMillis = 10_000) { shows("Entry Questionnaire") }

        fillEntryQuestionnaire()
        waitUntil(timeoutMillis = 10_000) { shows("Start check-in") }

        runBlocking {
            assertNotNull(dependencies.studyStateRepository.getStudyState())
            val today = DayBoundaryProvider.today()
            val prompts = dependencies.scheduledPromptRepository.getPromptsForDay(today.dayStartMillis, today.dayEndMillis)
            // The expected 3 is the one prompt per TimeOfDay bucket that PromptScheduler plans for
            // each day.
            assertEquals(3, prompts.size)
        }
    }

    @Test
    fun secondStartReachesTheRunningInstance() {
        val shown = CountDownLatch(1)
        SingleInstanceManager.startServer { shown.countDown() }
        try {
            assertTrue(SingleInstanceManager.notifyExistingInstance())
            // await returns false after 5 seconds, so a lost notification fails the test instead
            // of hanging it.
            assertTrue(shown.await(5, TimeUnit.SECONDS))
        } finally {
            // Stopping the server in finally leaves no server running for later tests, even when
            // an assertion fails.
            SingleInstanceManager.stopServer()
        }
    }
}
