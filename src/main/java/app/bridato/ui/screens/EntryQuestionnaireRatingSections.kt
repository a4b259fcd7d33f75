/*
 * Renders the PANAS and ERQ rating sections of an entry questionnaire and wraps each demographic
 * answer's MutableState in small read and write helpers. Each section shows an info card, an
 * instruction and one Likert question per enum entry. Ratings live in a SnapshotStateMap keyed by
 * item, and an absent key counts as unanswered. After a submit attempt, an item scrolls into focus
 * only when every field before it checks out, so a section's focus waits on all earlier checks.
 */
package app.bridato.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import app.bridato.domain.i18n.StringProvider
import app.bridato.domain.models.questionnaires.EmploymentStatus
import app.bridato.domain.models.questionnaires.ErqItem
import app.bridato.domain.models.questionnaires.Gender
import app.bridato.domain.models.questionnaires.PanasItem
import app.bridato.domain.models.questionnaires.labelKey
import app.bridato.domain.models.questionnaires.TypicalWorkHours
import app.bridato.domain.models.questionnaires.WorkSetting
import app.bridato.ui.components.LikertQuestion
import app.bridato.ui.components.QuestionnaireInfoCard
import app.bridato.ui.theme.StudySpacing

/**
 * Each PANAS item is rated on a 1 to 5 scale with never and always anchors. Its error shows once a
 * submit has been attempted and the item has no key in panasRatings. The submit count is passed as
 * focusRequestCount, so each new attempt hands LikertQuestion a changed value.
 */
@Composable
fun panasSection(
    strings: StringProvider,
    panasRatings: SnapshotStateMap<PanasItem, Int>,
    submitAttempted: Boolean,
    isAgeValid: Boolean,
    isOccupationValid: Boolean,
    isEmploymentStatusValid: Boolean,
    isWorkSettingValid: Boolean,
    isTimeValid: Boolean,
    firstMissingPanas: PanasItem?,
    genderState: MutableState<Gender?>,
    typicalWorkHoursState: MutableState<TypicalWorkHours?>,
    submitAttemptsState: MutableState<Int>,
) {
    QuestionnaireInfoCard(
        title = strings.get("questionnaire.panas_info_title"),
        description = strings.get("questionnaire.panas_info_text"),
    )
    Spacer(modifier = Modifier.height(StudySpacing.helperContentGap))
    Text(
        strings.get("questionnaire.panas.instruction"),
        style = MaterialTheme.typography.bodyMedium,
    )
    Spacer(modifier = Modifier.height(StudySpacing.instructionQuestionGap))
    // Display order follows the enum's entry order, and the index is used only to decide spacing.
    PanasItem.entries.forEachIndexed { index, item ->
        LikertQuestion(
            question = AnnotatedString(strings.get(item.labelKey())),
            selectedValue = panasRatings[item],
            onValueSelected = { rating -> onPanasRatingChange(panasRatings, item, rating) },
            lowAnchor = strings.get("questionnaire.anchor.never"),
            highAnchor = strings.get("questionnaire.anchor.always"),
            scaleRange = IntRange(1, 5),
            showError = submitAttempted && panasRatings[item] == null,
            // Scroll to the first unanswered item only once every earlier field is valid.
            focusOnError = submitAttempted &&
                isAgeValid &&
                gender(genderState) != null &&
                isOccupationValid &&
                isEmploymentStatusValid &&
                typicalWorkHours(typicalWorkHoursState) != null &&
                isWorkSettingValid &&
                isTimeValid &&
                firstMissingPanas == item,
            focusRequestCount = getSubmitAttempts(submitAttemptsState),
        )
        // Gaps go only between questions, so N entries get N minus 1 questionGap spacers and
        // nothing trails the last item.
        if (index != PanasItem.entries.lastIndex) {
            Spacer(modifier = Modifier.height(StudySpacing.questionGap))
        }
    }
}

/**
 * Works like panasSection, with two differences: focus also requires allPanasAnswered, and no
 * scaleRange is passed, so LikertQuestion's default range applies. For example, with every
 * demographic field valid but one PANAS item blank, no ERQ item takes focus even if
 * firstMissingErq is set.
 */
@Composable
fun erqSection(
    strings: StringProvider,
    erqRatings: SnapshotStateMap<ErqItem, Int>,
    submitAttempted: Boolean,
    isAgeValid: Boolean,
    isOccupationValid: Boolean,
    isEmploymentStatusValid: Boolean,
    isWorkSettingValid: Boolean,
    isTimeValid: Boolean,
    allPanasAnswered: Boolean,
    firstMissingErq: ErqItem?,
    genderState: MutableState<Gender?>,
    typicalWorkHoursState: MutableState<TypicalWorkHours?>,
    submitAttemptsState: MutableState<Int>,
) {
    QuestionnaireInfoCard(
        title = strings.get("questionnaire.erq_info_title"),
        description = strings.get("questionnaire.erq_info_text"),
    )
    Spacer(modifier = Modifier.height(StudySpacing.helperContentGap))
    Text(
        strings.get("questionnaire.erq.instruction"),
        style = MaterialTheme.typography.bodyMedium,
    )
    Spacer(modifier = Modifier.height(StudySpacing.instructionQuestionGap))
    // Selections are written through onErqRatingChange rather than directly into erqRatings.
    ErqItem.entries.forEachIndexed { index, item ->
        LikertQuestion(
            question = AnnotatedString(strings.get(item.labelKey())),
            selectedValue = erqRatings[item],
            onValueSelected = { rating -> onErqRatingChange(erqRatings, item, rating) },
            lowAnchor = strings.get("questionnaire.anchor.strongly_disagree"),
            highAnchor = strings.get("questionnaire.anchor.strongly_agree"),
            showError = submitAttempted && erqRatings[item] == null,
            // Scroll to the first unanswered item only once every earlier field and all PANAS items are done.
            focusOnError = submitAttempted &&
                isAgeValid &&
                gender(genderState) != null &&
                isOccupationValid &&
                isEmploymentStatusValid &&
                typicalWorkHours(typicalWorkHoursState) != null &&
                isWorkSettingValid &&
                isTimeValid &&
                allPanasAnswered &&
                firstMissingErq == item,
            focusRequestCount = getSubmitAttempts(submitAttemptsState),
        )
        // Same spacing rule as the PANAS loop.
        if (index != ErqItem.entries.lastIndex) {
            Spacer(modifier = Modifier.height(StudySpacing.questionGap))
        }
    }
}

/**
 * Declared on RowScope so it can sit inside a row-scoped content slot, such as the content lambda
 * of a Material 3 button.
 */
@Composable
fun RowScope.continueLabel(strings: StringProvider) {
    Text(strings.get("common.continue"))
}

/**
 * Each private getter just returns the holder's current value. When called during composition, the
 * read subscribes the caller to later changes.
 */
private fun ageText(ageTextState: MutableState<String>): String = ageTextState.value

/**
 * Writing value to any of these holders causes composables that read it to recompose.
 */
fun setAgeText(ageTextState: MutableState<String>, value: String) {
    ageTextState.value = value
}

private fun gender(genderState: MutableState<Gender?>): Gender? = genderState.value

/**
 * Passing null clears the choice. The focus checks in both sections then see gender as missing and
 * suppress focusOnError for every item.
 */
fun setGender(genderState: MutableState<Gender?>, gender: Gender?) {
    genderState.value = gender
}

private fun occupation(occupationState: MutableState<String>): String = occupationState.value

fun setOccupation(occupationState: MutableState<String>, value: String) {
    occupationState.value = value
}

private fun employmentStatus(employmentStatusState: MutableState<EmploymentStatus?>): EmploymentStatus? =
    employmentStatusState.value

/**
 * Null is accepted and clears the selected status.
 */
fun setEmploymentStatus(
    employmentStatusState: MutableState<EmploymentStatus?>,
    status: EmploymentStatus?,
) {
    employmentStatusState.value = status
}

private fun employmentStatusOtherText(employmentStatusOtherTextState: MutableState<String>): String =
    employmentStatusOtherTextState.value

/**
 * The text is stored exactly as given, with no trimming or validation here.
 */
fun setEmploymentStatusOtherText(employmentStatusOtherTextState: MutableState<String>, value: String) {
    employmentStatusOtherTextState.value = value
}

private fun typicalWorkHours(typicalWorkHoursState: MutableState<TypicalWorkHours?>): TypicalWorkHours? =
    typicalWorkHoursState.value

/**
 * Setting null makes typicalWorkHours(...) != null false, which blocks focus for all PANAS and ERQ
 * items until a value is chosen again.
 */
fun setTypicalWorkHours(
    typicalWorkHoursState: MutableState<TypicalWorkHours?>,
    hours: TypicalWorkHours?,
) {
    typicalWorkHoursState.value = hours
}

private fun workSetting(workSettingState: MutableState<WorkSetting?>): WorkSetting? = workSettingState.value

/**
 * Null is accepted and clears the selected setting.
 */
fun setWorkSetting(workSettingState: MutableState<WorkSetting?>, setting: WorkSetting?) {
    workSettingState.value = setting
}

private fun workSettingOtherText(workSettingOtherTextState: MutableState<String>): String =
    workSettingOtherTextState.value

/**
 * Stored as given, like the employment status free text.
 */
fun setWorkSettingOtherText(workSettingOtherTextState: MutableState<String>, value: String) {
    workSettingOtherTextState.value = value
}

/**
 * The nullable Boolean keeps three states apart: null, true and false.
 */
private fun mentalHealthConfirmation(mentalHealthConfirmationState: MutableState<Boolean?>): Boolean? =
    mentalHealthConfirmationState.value
