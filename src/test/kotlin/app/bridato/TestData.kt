/*
 * Shared fixtures for the tests: a temporary home folder, sample entry questionnaire and pre-EMA
 * values, and helpers that drive the English Compose UI by visible text. useTempHome must run
 * before anything reads user.home, so that database and export files land in the fresh folder. The
 * click helpers fire the semantic OnClick action rather than a touch gesture, so nodes scrolled
 * out of view still react.
 */
package app.bridato

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import app.bridato.domain.models.Emotion
import app.bridato.domain.models.context.ActivityContext
import app.bridato.domain.models.context.ActivityType
import app.bridato.domain.models.context.LocationContext
import app.bridato.domain.models.context.LocationType
import app.bridato.domain.models.ema.PreEmaResponse
import app.bridato.domain.models.questionnaires.EmploymentStatus
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ErqItem
import app.bridato.domain.models.questionnaires.Gender
import app.bridato.domain.models.questionnaires.PanasItem
import app.bridato.domain.models.questionnaires.TypicalWorkHours
import app.bridato.domain.models.questionnaires.WorkSetting
import java.nio.file.Files

/** Points user.home at a new temporary folder, so that every file the program writes lands there. */
fun useTempHome(): String =
    Files.createTempDirectory("moodsupport-test").toString().also { System.setProperty("user.home", it) }

/**
 * The defaults give an 8-hour work window; PromptScheduler splits it into slots of (17 - 9) * 60 /
 * 3 = 160 minutes.
 */
fun sampleEntry(workStartHour: Int = 9, workEndHour: Int = 17) = EntryQuestionnaireResponse(
    age = 34,
    gender = Gender.WOMAN,
    occupation = "Engineer",
    employmentStatus = EmploymentStatus.OTHER,
    employmentStatusOtherText = "Contractor",
    typicalWorkHours = TypicalWorkHours.HOURS_6_TO_8,
    workSetting = WorkSetting.HYBRID,
    workStartHour = workStartHour,
    workEndHour = workEndHour,
    panasRatings = PanasItem.entries.associateWith { 3 },
    erqRatings = ErqItem.entries.associateWith { 4 },
)

/**
 * By default every emotion is rated 1 and ANXIOUS is raised to 6, so ANXIOUS is dominant with
 * intensity 6 and DefaultStrategy picks PHYSIOLOGICAL_REGULATION.
 */
fun samplePreEma(
    ratings: Map<Emotion, Int> = Emotion.entries.associateWith { 1 } + (Emotion.ANXIOUS to 6),
    workDemand: Int = 4,
    controllability: Int? = 4,
    activity: ActivityType = ActivityType.WORKING,
    location: LocationType = LocationType.SINGLE_OFFICE,
) = PreEmaResponse(
    timestamp = 1_700_000_000_000,
    emotionalRatings = ratings,
    workDemand = workDemand,
    controllability = controllability,
    activity = ActivityContext(type = activity),
    location = LocationContext(type = location),
)

/** Clicks every node showing exactly [text] (through its click action, wherever it is scrolled). */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.clickAll(text: String) {
    val nodes = onAllNodesWithText(text)
    // The match count is read once, and then each node is clicked by its index in the matched
    // list; no match fails the test with the text in its message.
    val count = nodes.fetchSemanticsNodes().size
    kotlin.test.assertTrue(count > 0, "no node '$text'")
    repeat(count) { nodes[it].performSemanticsAction(SemanticsActions.OnClick) }
}

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.click(text: String) = onAllNodesWithText(text)[0].performSemanticsAction(SemanticsActions.OnClick)

/** Fills in the English entry questionnaire as [sampleEntry] with every ERQ rating 3, and submits it. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.fillEntryQuestionnaire() {
    onNodeWithText("Enter your age").performTextInput("34")
    click("Woman")
    onNodeWithText("Enter your occupation or job role").performTextInput("Engineer")
    click("Other")
    onNodeWithText("Please specify").performTextInput("Contractor")
    click("6\u20138 hours")
    click("Hybrid (both on-site and remote)")
    // Clicking every option labelled 3 answers all rating items on the page with 3.
    clickAll("3")
    // Every yes/no item on the page is answered Yes.
    clickAll("Yes")
    // Continue submits the questionnaire; the caller then waits for the home screen.
    click("Continue")
}
