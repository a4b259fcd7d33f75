/*
 * Collects the exit questionnaire and hands one ExitQuestionnaireResponse to onSubmit. It has
 * Likert ratings for usability, helpfulness, timing burden, PANAS and ERQ items, one required
 * intervention-preference choice, and four optional free-text answers. Every answer lives in
 * remembered Compose state inside the composable, and the completeness flags and first-missing
 * items are recomputed from that state on each recomposition. Pressing the finish button raises a
 * counter, which switches on error display and is passed to every required question as
 * focusRequestCount. The response is built only when all required answers exist, and blank text
 * answers become null.
 */
package app.bridato.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.models.questionnaires.ErqItem
import app.bridato.domain.models.questionnaires.ExitHelpfulnessItem
import app.bridato.domain.models.questionnaires.ExitQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ExitTimingBurdenItem
import app.bridato.domain.models.questionnaires.ExitUsabilityItem
import app.bridato.domain.models.questionnaires.InterventionPreference
import app.bridato.domain.models.questionnaires.PanasItem
import app.bridato.domain.models.questionnaires.labelKey
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.ui.components.FixedScreenHeaderScaffold
import app.bridato.ui.components.LikertQuestion
import app.bridato.ui.components.QuestionLabel
import app.bridato.ui.components.QuestionnaireInfoCard
import app.bridato.ui.components.ScreenTitleCard
import app.bridato.ui.components.SectionCard
import app.bridato.ui.components.SingleChoiceQuestion
import app.bridato.ui.theme.StudySpacing

/**
 * Answers are held with remember rather than rememberSaveable, so they persist across
 * recompositions but start empty again whenever this composable leaves and re-enters the
 * composition.
 */
@Composable
fun ExitQuestionnaireScreen(
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    syncStatus: SyncStatusSummary? = null,
    participantId: String? = null,
    onSubmit: (ExitQuestionnaireResponse) -> Unit
) {
    val strings = LocalStringProvider.current
    // Starts at 0 and goes up by one on every press of the finish button, whether or not
    // submission succeeds. A value above zero turns on error display, and because each required
    // question receives it as focusRequestCount, every press gives them a new value.
    var submitAttempts by remember { mutableStateOf(0) }

    // Rating maps are keyed by enum item, and a missing key means the item is unanswered. They are
    // state maps, so each write recomposes the screen and refreshes the completeness flags and
    // first-missing items below.
    val usability = remember { mutableStateMapOf<ExitUsabilityItem, Int>() }
    // Optional text starts as an empty string and is never checked by canSubmit. At submit time it
    // is sent as null if it is empty or whitespace-only.
    var usabilityFeedbackText by remember { mutableStateOf("") }
    val helpfulness = remember { mutableStateMapOf<ExitHelpfulnessItem, Int>() }
    val timingBurden = remember { mutableStateMapOf<ExitTimingBurdenItem, Int>() }
    // This is the only required non-rating answer, and it stays null until an option is picked. It
    // gates submission and the focus order of the PANAS and ERQ sections.
    var interventionPreference by remember { mutableStateOf<InterventionPreference?>(null) }
    var interventionPreferenceWhyText by remember { mutableStateOf("") }
    var timingImprovementSuggestionsText by remember { mutableStateOf("") }
    val panasResponses = remember { mutableStateMapOf<PanasItem, Int>() }
    val erqResponses = remember { mutableStateMapOf<ErqItem, Int>() }
    var additionalFeedbackText by remember { mutableStateOf("") }

    // This stays false until the first press of the finish button, so a fresh screen shows no
    // errors even though nothing is answered.
    val submitAttempted = submitAttempts > 0
    // Each flag checks every entry of its enum. An enum with no entries would count as complete,
    // because all over an empty list is true.
    val usabilityComplete = ExitUsabilityItem.entries.all { usability[it] != null }
    val helpfulnessComplete = ExitHelpfulnessItem.entries.all { helpfulness[it] != null }
    val timingComplete = ExitTimingBurdenItem.entries.all { timingBurden[it] != null }
    val panasComplete = PanasItem.entries.all { panasResponses[it] != null }
    val erqComplete = ErqItem.entries.all { erqResponses[it] != null }
    // Only the ratings and the intervention preference are required. For example, a participant
    // who answers every rating but leaves the preference unset gets canSubmit false, and the
    // button press only shows errors.
    val canSubmit = usabilityComplete &&
        helpfulnessComplete &&
        timingComplete &&
        interventionPreference != null &&
        panasComplete &&
        erqComplete

    // Only the first unanswered item of the earliest incomplete section gets the error highlight.
    val firstMissingUsability = ExitUsabilityItem.entries.firstOrNull { usability[it] == null }
    // Each first-missing value is the earliest unanswered entry in enum order, or null once the
    // section is complete. Enum order therefore decides which question receives focus.
    val firstMissingHelpfulness = ExitHelpfulnessItem.entries.firstOrNull { helpfulness[it] == null }
    val firstMissingTiming = ExitTimingBurdenItem.entries.firstOrNull { timingBurden[it] == null }
    val firstMissingPanas = PanasItem.entries.firstOrNull { panasResponses[it] == null }
    val firstMissingErq = ErqItem.entries.firstOrNull { erqResponses[it] == null }

    // The gradient fades from the secondary container colour at 35 percent opacity down to the
    // plain background colour.
    val backgroundBrush = Brush.verticalGradient(
        colors = listOf(
            MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.35f),
            MaterialTheme.colorScheme.background
        )
    )

    // The scaffold supplies the fixed header with the language selector, sync status and
    // participant id. The questionnaire content is passed as its trailing lambda.
    FixedScreenHeaderScaffold(
        selectedLanguage = selectedLanguage,
        onLanguageSelected = onLanguageSelected,
        backgroundBrush = backgroundBrush,
        syncStatus = syncStatus,
        participantId = participantId
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            ScreenTitleCard(
                title = strings.get("questionnaire.exit.title"),
                subtitle = strings.get("questionnaire.exit.subtitle")
            )
            Spacer(modifier = Modifier.height(StudySpacing.screenContentTopGap))

            SectionCard(title = strings.get("questionnaire.exit.section.usability")) {
                // After a failed press, showError marks every unanswered usability item.
                // focusOnError goes only to the first missing one and needs no earlier-section
                // check, because this is the first required section.
                ExitUsabilityItem.entries.forEachIndexed { index, item ->
                    LikertQuestion(
                        question = AnnotatedString(strings.get(item.labelKey())),
                        selectedValue = usability[item],
                        onValueSelected = { usability[item] = it },
                        lowAnchor = strings.get("questionnaire.anchor.strongly_disagree"),
                        highAnchor = strings.get("questionnaire.anchor.strongly_agree"),
                        showError = submitAttempted && usability[item] == null,
                        focusOnError = submitAttempted && item == firstMissingUsability,
                        focusRequestCount = submitAttempts
                    )
                    // The gap goes only between questions, not after the last one, so the spacing
                    // before the next element is set by the spacers that follow.
                    if (index != ExitUsabilityItem.entries.lastIndex) {
                        Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                    }
                }
                // This gap separates the last rating from the optional usability feedback prompt.
                // That prompt is not part of canSubmit.
                Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                QuestionLabel(text = AnnotatedString(strings.get("questionnaire.exit.usability_feedback")), false)
                Spacer(modifier = Modifier.height(StudySpacing.questionControlGap))
                // The field has a fixed height of 120 dp with no length or content checks. Its
                // value is read only when the response is built.
                OutlinedTextField(
                    value = usabilityFeedbackText,
                    onValueChange = { usabilityFeedbackText = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    placeholder = { Text(strings.get("questionnaire.exit.usability_feedback.placeholder")) }
                )
            }
            Spacer(modifier = Modifier.height(StudySpacing.sectionGap))

            SectionCard(title = strings.get("questionnaire.exit.section.helpfulness")) {
                // Focus here also requires usabilityComplete. For example, if usability item 2 and
                // helpfulness item 1 are both missing, both show errors but only the usability
                // item is targeted for focus.
                ExitHelpfulnessItem.entries.forEachIndexed { index, item ->
                    LikertQuestion(
                        question = AnnotatedString(strings.get(item.labelKey())),
                        selectedValue = helpfulness[item],
                        onValueSelected = { helpfulness[item] = it },
                        lowAnchor = strings.get("questionnaire.anchor.strongly_disagree"),
                        highAnchor = strings.get("questionnaire.anchor.strongly_agree"),
                        showError = submitAttempted && helpfulness[item] == null,
                        focusOnError = submitAttempted && usabilityComplete && item == firstMissingHelpfulness,
                        focusRequestCount = submitAttempts
                    )
                    if (index != ExitHelpfulnessItem.entries.lastIndex) {
                        Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                    }
                }
            }
            Spacer(modifier = Modifier.height(StudySpacing.sectionGap))

            SectionCard(title = strings.get("questionnaire.exit.section.timing_burden")) {
                // Timing focus is gated on both earlier sections being complete, which continues
                // the rule that only the earliest incomplete section competes for focus.
                ExitTimingBurdenItem.entries.forEachIndexed { index, item ->
                    LikertQuestion(
                        question = AnnotatedString(strings.get(item.labelKey())),
                        selectedValue = timingBurden[item],
                        onValueSelected = { timingBurden[item] = it },
                        lowAnchor = strings.get("questionnaire.anchor.strongly_disagree"),
                        highAnchor = strings.get("questionnaire.anchor.strongly_agree"),
                        showError = submitAttempted && timingBurden[item] == null,
                        focusOnError = submitAttempted &&
                            usabilityComplete &&
                            helpfulnessComplete &&
                            item == firstMissingTiming,
                        focusRequestCount = submitAttempts
                    )
                    if (index != ExitTimingBurdenItem.entries.lastIndex) {
                        Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                    }
                }
                Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                // The preference is a single question, so its focus condition checks for null
                // directly instead of comparing against a first-missing item. It sits inside the
                // timing card but comes after all timing ratings in the focus order.
                SingleChoiceQuestion(
                    question = strings.get("questionnaire.exit.intervention_preference"),
                    options = InterventionPreference.entries,
                    selectedOption = interventionPreference,
                    onOptionSelected = { interventionPreference = it },
                    labelMapper = { option -> strings.get(option.labelKey()) },
                    showError = submitAttempted && interventionPreference == null,
                    focusOnError = submitAttempted &&
                        usabilityComplete &&
                        helpfulnessComplete &&
                        timingComplete &&
                        interventionPreference == null,
                    focusRequestCount = submitAttempts
                )
                Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                QuestionLabel(text = AnnotatedString(strings.get("questionnaire.exit.intervention_preference_why")), false)
                Spacer(modifier = Modifier.height(StudySpacing.questionControlGap))
                // Optional follow-up to the preference. It is not validated and is sent as null
                // when blank.
                OutlinedTextField(
                    value = interventionPreferenceWhyText,
                    onValueChange = { interventionPreferenceWhyText = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    placeholder = { Text(strings.get("questionnaire.exit.intervention_preference_why.placeholder")) }
                )
                Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                QuestionLabel(text = AnnotatedString(strings.get("questionnaire.exit.timing_suggestions")), false)
                Spacer(modifier = Modifier.height(StudySpacing.questionControlGap))
                // Optional timing suggestions, handled the same way as the other free-text fields.
                OutlinedTextField(
                    value = timingImprovementSuggestionsText,
                    onValueChange = { timingImprovementSuggestionsText = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    placeholder = { Text(strings.get("questionnaire.exit.timing_suggestions.placeholder")) }
                )
            }
            Spacer(modifier = Modifier.height(StudySpacing.sectionGap))

            // The PANAS section shows an info card and an instruction line before its ratings,
            // each separated by its own spacing constant.
            SectionCard(title = strings.get("questionnaire.section.panas")) {
                QuestionnaireInfoCard(
                    title = strings.get("questionnaire.panas_info_title"),
                    description = strings.get("questionnaire.panas_info_text")
                )
                Spacer(modifier = Modifier.height(StudySpacing.helperContentGap))
                Text(
                    text = strings.get("questionnaire.panas.instruction"),
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(StudySpacing.instructionQuestionGap))
                // PANAS is the only rating block that passes scaleRange = 1..5 explicitly, with
                // never/always anchors; the other blocks use LikertQuestion's default range. Its
                // focus is gated on all three earlier sections and a chosen preference.
                PanasItem.entries.forEachIndexed { index, item ->
                    LikertQuestion(
                        question = AnnotatedString(strings.get(item.labelKey())),
                        selectedValue = panasResponses[item],
                        onValueSelected = { panasResponses[item] = it },
                        lowAnchor = strings.get("questionnaire.anchor.never"),
                        highAnchor = strings.get("questionnaire.anchor.always"),
                        scaleRange = 1..5,
                        showError = submitAttempted && panasResponses[item] == null,
                        focusOnError = submitAttempted &&
                            usabilityComplete &&
                            helpfulnessComplete &&
                            timingComplete &&
                            interventionPreference != null &&
                            item == firstMissingPanas,
                        focusRequestCount = submitAttempts
                    )
                    if (index != PanasItem.entries.lastIndex) {
                        Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                    }
                }
            }

            Spacer(modifier = Modifier.height(StudySpacing.sectionGap))

            SectionCard(title = strings.get("questionnaire.section.erq")) {
                QuestionnaireInfoCard(
                    title = strings.get("questionnaire.erq_info_title"),
                    description = strings.get("questionnaire.erq_info_text")
                )
                Spacer(modifier = Modifier.height(StudySpacing.helperContentGap))
                Text(
                    text = strings.get("questionnaire.erq.instruction"),
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(StudySpacing.instructionQuestionGap))
                // ERQ focus needs every earlier required answer, including panasComplete, so ERQ
                // is last in the focus order.
                ErqItem.entries.forEachIndexed { index, item ->
                    LikertQuestion(
                        question = AnnotatedString(strings.get(item.labelKey())),
                        selectedValue = erqResponses[item],
                        onValueSelected = { erqResponses[item] = it },
                        lowAnchor = strings.get("questionnaire.anchor.strongly_disagree"),
                        highAnchor = strings.get("questionnaire.anchor.strongly_agree"),
                        showError = submitAttempted && erqResponses[item] == null,
                        focusOnError = submitAttempted &&
                            usabilityComplete &&
                            helpfulnessComplete &&
                            timingComplete &&
                            interventionPreference != null &&
                            panasComplete &&
                            item == firstMissingErq,
                        focusRequestCount = submitAttempts
                    )
                    if (index != ErqItem.entries.lastIndex) {
                        Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                    }
                }
            }

            Spacer(modifier = Modifier.height(StudySpacing.sectionGap))

            // The closing feedback section has no required input. Its taller 140 dp field is read
            // only at submit.
            SectionCard(title = strings.get("questionnaire.exit.section.additional_feedback")) {
                QuestionLabel(text = AnnotatedString(strings.get("questionnaire.exit.optional_additional_feedback")), false)
                Spacer(modifier = Modifier.height(StudySpacing.questionControlGap))
                OutlinedTextField(
                    value = additionalFeedbackText,
                    onValueChange = { additionalFeedbackText = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.dp),
                    placeholder = { Text(strings.get("questionnaire.exit.additional_feedback.placeholder")) }
                )
            }

            Spacer(modifier = Modifier.height(StudySpacing.buttonGap))
            // The counter is raised before the completeness check, so a failed first press
            // recomposes the screen with errors and focus requests. Every successful press also
            // raises it.
            Button(
                onClick = {
                    submitAttempts += 1
                    if (!canSubmit) {
                        // This exits only the click lambda, so nothing reaches onSubmit while any
                        // required answer is missing.
                        return@Button
                    }
                    onSubmit(
                        ExitQuestionnaireResponse(
                            usabilityRatings = ExitUsabilityItem.entries.associateWith { usability[it]!! },
                            usabilityFeedbackText = usabilityFeedbackText.ifBlank { null },
                            helpfulnessRatings = ExitHelpfulnessItem.entries.associateWith { helpfulness[it]!! },
                            timingBurdenRatings = ExitTimingBurdenItem.entries.associateWith { timingBurden[it]!! },
                            interventionPreference = interventionPreference!!,
                            interventionPreferenceWhyText = interventionPreferenceWhyText.ifBlank { null },
                            timingImprovementSuggestionsText = timingImprovementSuggestionsText.ifBlank { null },
                            panasRatings = PanasItem.entries.associateWith { panasResponses[it]!! },
                            erqRatings = ErqItem.entries.associateWith { erqResponses[it]!! },
                            additionalFeedbackText = additionalFeedbackText.ifBlank { null }
                        )
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) {
                // The button is enabled at all times, and incompleteness is reported through the
                // error state rather than by disabling it.
                Text(strings.get("common.finish"))
            }
        }
    }
}
