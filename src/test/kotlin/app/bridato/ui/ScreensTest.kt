/*
 * Drives the Compose screens with the Compose UI test API. Each test renders one screen, clicks
 * controls by their English labels and compares what the screen hands to its callback with a
 * response built from the shared sample helpers. show supplies an English InMemoryStringProvider
 * through LocalStringProvider, which the label lookups rely on. The last test skips show and only
 * loads bundled resources.
 */
package app.bridato.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.semantics.SemanticsActions
import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.i18n.InMemoryStringProvider
import app.bridato.domain.models.Emotion
import app.bridato.domain.models.context.ActivityType
import app.bridato.domain.models.context.LocationType
import app.bridato.domain.models.ema.PostEmaResponse
import app.bridato.domain.models.ema.PreEmaResponse
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ErqItem
import app.bridato.domain.models.questionnaires.ExitHelpfulnessItem
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ExitTimingBurdenItem
import app.bridato.domain.models.questionnaires.ExitUsabilityItem
import app.bridato.domain.models.questionnaires.InterventionPreference
import app.bridato.domain.models.questionnaires.PanasItem
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.click
import app.bridato.clickAll
import app.bridato.fillEntryQuestionnaire
import app.bridato.sampleEntry
import app.bridato.samplePreEma
import app.bridato.ui.screens.EmaScreen
import app.bridato.ui.screens.EntryQuestionnaireScreen
import app.bridato.ui.screens.ExitQuestionnaireScreen
import app.bridato.ui.screens.FeedbackScreen
import app.bridato.ui.screens.HomeScreen
import kotlinx.coroutines.runBlocking
import moodsupport_app.composeapp.generated.resources.Res
import moodsupport_app.composeapp.generated.resources.logo_big
import org.jetbrains.compose.resources.painterResource
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * runComposeUiTest and ComposeUiTest are experimental test APIs, which is why the opt-in is
 * needed.
 */
@OptIn(ExperimentalTestApi::class)
class ScreensTest {
    private fun ComposeUiTest.show(content: @Composable () -> Unit) = setContent {
        CompositionLocalProvider(LocalStringProvider provides InMemoryStringProvider(AppLanguage.EN), content = content)
    }

    @Test
    fun entryQuestionnaireRefusesEmptySubmitAndHandsOverFilledResponse() = runComposeUiTest {
        val submitted = mutableListOf<EntryQuestionnaireResponse>()
        show { EntryQuestionnaireScreen(AppLanguage.EN, {}, onSubmit = { submitted += it }) }
        // Pressing Continue with nothing filled in must show errors and must not call onSubmit at
        // all.
        click("Continue")
        // Lets the composition settle so the error texts are in the tree before they are looked
        // up.
        waitForIdle()
        for (error in listOf("This question is required.", "This field is required.")) {
            // The same error text may appear under several questions, so all matches are fetched
            // and only their presence is checked.
            assertTrue(onAllNodesWithText(error).fetchSemanticsNodes().isNotEmpty(), error)
        }
        assertTrue(submitted.isEmpty())

        fillEntryQuestionnaire()
        waitForIdle()
        // The filled form must equal sampleEntry except that every ERQ item is 3, and the
        // one-element list shows onSubmit ran once.
        assertEquals(listOf(sampleEntry().copy(erqRatings = ErqItem.entries.associateWith { 3 })), submitted)
    }

    @Test
    fun emaScreenHandsOverRatingsAndContext() = runComposeUiTest {
        var submitted: PreEmaResponse? = null
        show { EmaScreen(AppLanguage.EN, {}, onSubmit = { submitted = it }) }
        // clickAll presses every node labelled 5, which sets each emotion, work demand and
        // controllability to 5.
        clickAll("5")
        click("taking a break")
        click("home office")
        click("Continue")
        waitForIdle()
        val expected = samplePreEma(
            ratings = Emotion.entries.associateWith { 5 },
            workDemand = 5,
            controllability = 5,
            activity = ActivityType.BREAK,
            location = LocationType.HOME_OFFICE,
        )
        // Only the timestamp may differ from the expected answer, so it is overwritten before
        // comparing.
        assertEquals(expected, submitted?.copy(timestamp = expected.timestamp))
    }

    @Test
    fun feedbackScreenHandsOverPostEma() = runComposeUiTest {
        var submitted: PostEmaResponse? = null
        show { FeedbackScreen(AppLanguage.EN, {}, onFinish = { submitted = it }) }
        // Pressing every 4 sets all emotions and the four other ratings of PostEmaResponse to 4.
        clickAll("4")
        onNodeWithText("Share any additional feedback").performTextInput("Fine")
        click("Finish")
        waitForIdle()
        val expected = PostEmaResponse(0, Emotion.entries.associateWith { 4 }, 4, 4, 4, 4, "Fine")
        // The timestamp is zeroed to match the expected value, which uses 0.
        assertEquals(expected, submitted?.copy(timestamp = 0))
    }

    @Test
    fun exitQuestionnaireHandsOverResponse() = runComposeUiTest {
        var submitted: ExitQuestionnaireResponse? = null
        show { ExitQuestionnaireScreen(AppLanguage.EN, {}, onSubmit = { submitted = it }) }
        // Pressing every 3 on the page sets all usability, helpfulness, timing, PANAS and ERQ
        // items to 3.
        clickAll("3")
        click("No clear preference")
        click("Finish")
        waitForIdle()
        val expected = ExitQuestionnaireResponse(
            usabilityRatings = ExitUsabilityItem.entries.associateWith { 3 },
            helpfulnessRatings = ExitHelpfulnessItem.entries.associateWith { 3 },
            timingBurdenRatings = ExitTimingBurdenItem.entries.associateWith { 3 },
            interventionPreference = InterventionPreference.NO_CLEAR_PREFERENCE,
            panasRatings = PanasItem.entries.associateWith { 3 },
            erqRatings = ErqItem.entries.associateWith { 3 },
        )
        assertEquals(expected, submitted)
    }

    @Test
    fun homeStartsCheckInAndHeaderSwitchesLanguage() = runComposeUiTest {
        var started = 0
        val languages = mutableListOf<AppLanguage>()
        // The second argument collects language picks.
        show { HomeScreen(AppLanguage.EN, { languages += it }, onStartStudy = { started++ }) }
        click("Start check-in")
        click("Deutsch")
        waitForIdle()
        assertEquals(1, started)
        // Only the Deutsch click reports a language; starting the check-in reports none.
        assertEquals(listOf(AppLanguage.DE), languages)
    }

    @Test
    fun bundledLogoAndPrivacyPoliciesLoad() = runComposeUiTest {
        var logoWidth = 0f
        // This is set without show, since only resources are loaded and no translated text is
        // needed.
        setContent {
            val painter = painterResource(Res.drawable.logo_big)
            logoWidth = painter.intrinsicSize.width
            Image(painter, contentDescription = null)
        }
        waitForIdle()
        // The logo's intrinsic width must be 128, which shows the drawable was found and decoded.
        assertEquals(128f, logoWidth)
        for (file in listOf("files/privacy_policy_de.pdf", "files/privacy_policy_en.pdf")) {
            // Res.readBytes suspends, hence runBlocking; a PDF file starts with the four bytes of
            // %PDF.
            assertEquals("%PDF", runBlocking { Res.readBytes(file) }.decodeToString(0, 4))
        }
    }
}
