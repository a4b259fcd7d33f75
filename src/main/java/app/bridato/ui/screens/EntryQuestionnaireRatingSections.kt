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
 * Renders the PANAS block. Gender and typical work hours have no validity flag here; they count as
 * done when their state is merely non-null.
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
    isTypicalWorkTimeValid: Boolean,
    firstMissingPanas: PanasItem?,
    genderDelegate: MutableState<Gender?>,
    typicalWorkHoursDelegate: MutableState<TypicalWorkHours?>,
    submitAttemptsDelegate: MutableState<Int>,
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
    // Each item shows its error only after a submit attempt. The scroll key is the submit-attempt
    // count, so pressing submit again with the same first missing item gives a new key and can
    // scroll again. PANAS ratings run from 1 to 5.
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
                gender(genderDelegate) != null &&
                isOccupationValid &&
                isEmploymentStatusValid &&
                typicalWorkHours(typicalWorkHoursDelegate) != null &&
                isWorkSettingValid &&
                isTypicalWorkTimeValid &&
                firstMissingPanas == item,
            focusRequestCount = getSubmitAttempts(submitAttemptsDelegate),
        )
        // The gap goes only between items, so none follows the last one.
        if (index != PanasItem.entries.lastIndex) {
            Spacer(modifier = Modifier.height(StudySpacing.questionGap))
        }
    }
}

/**
 * Same layout as the PANAS block, but with agreement anchors instead of frequency anchors.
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
    isTypicalWorkTimeValid: Boolean,
    allPanasAnswered: Boolean,
    firstMissingErq: ErqItem?,
    genderDelegate: MutableState<Gender?>,
    typicalWorkHoursDelegate: MutableState<TypicalWorkHours?>,
    submitAttemptsDelegate: MutableState<Int>,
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
    // ERQ items request a scroll only when allPanasAnswered is true, so an unanswered PANAS item
    // takes precedence over an unanswered ERQ item. The rating range is left to the LikertQuestion
    // default, unlike the explicit 1..5 used for PANAS.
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
                gender(genderDelegate) != null &&
                isOccupationValid &&
                isEmploymentStatusValid &&
                typicalWorkHours(typicalWorkHoursDelegate) != null &&
                isWorkSettingValid &&
                isTypicalWorkTimeValid &&
                allPanasAnswered &&
                firstMissingErq == item,
            focusRequestCount = getSubmitAttempts(submitAttemptsDelegate),
        )
        // The gap goes only between items, so none follows the last one.
        if (index != ErqItem.entries.lastIndex) {
            Spacer(modifier = Modifier.height(StudySpacing.questionGap))
        }
    }
}

/**
 * The RowScope receiver lets this be used directly as button content.
 */
@Composable
fun RowScope.continueLabel(strings: StringProvider) {
    Text(strings.get("common.continue"))
}

/**
 * Reading .value during composition subscribes the caller, and writing through the paired setter
 * recomposes those readers. Age is kept as raw text; nothing here parses or checks it.
 */
private fun ageText(ageTextDelegate: MutableState<String>): String = ageTextDelegate.value

fun setAgeText(ageTextDelegate: MutableState<String>, value: String) {
    ageTextDelegate.value = value
}

private fun gender(genderDelegate: MutableState<Gender?>): Gender? = genderDelegate.value

fun setGender(genderDelegate: MutableState<Gender?>, gender: Gender?) {
    genderDelegate.value = gender
}

private fun occupation(occupationDelegate: MutableState<String>): String = occupationDelegate.value

fun setOccupation(occupationDelegate: MutableState<String>, value: String) {
    occupationDelegate.value = value
}

/**
 * Status and its "other" free text are separate states. Changing the status leaves the stored text
 * as it is.
 */
private fun employmentStatus(employmentStatusDelegate: MutableState<EmploymentStatus?>): EmploymentStatus? =
    employmentStatusDelegate.value

fun setEmploymentStatus(
    employmentStatusDelegate: MutableState<EmploymentStatus?>,
    status: EmploymentStatus?,
) {
    employmentStatusDelegate.value = status
}

private fun employmentStatusOtherText(employmentStatusOtherTextDelegate: MutableState<String>): String =
    employmentStatusOtherTextDelegate.value

fun setEmploymentStatusOtherText(employmentStatusOtherTextDelegate: MutableState<String>, value: String) {
    employmentStatusOtherTextDelegate.value = value
}

private fun typicalWorkHours(typicalWorkHoursDelegate: MutableState<TypicalWorkHours?>): TypicalWorkHours? =
    typicalWorkHoursDelegate.value

fun setTypicalWorkHours(
    typicalWorkHoursDelegate: MutableState<TypicalWorkHours?>,
    hours: TypicalWorkHours?,
) {
    typicalWorkHoursDelegate.value = hours
}

private fun workSetting(workSettingDelegate: MutableState<WorkSetting?>): WorkSetting? = workSettingDelegate.value

fun setWorkSetting(workSettingDelegate: MutableState<WorkSetting?>, setting: WorkSetting?) {
    workSettingDelegate.value = setting
}

/**
 * Like the employment text, this is kept apart from the setting, and the setting setter never
 * clears it.
 */
private fun workSettingOtherText(workSettingOtherTextDelegate: MutableState<String>): String =
    workSettingOtherTextDelegate.value

fun setWorkSettingOtherText(workSettingOtherTextDelegate: MutableState<String>, value: String) {
    workSettingOtherTextDelegate.value = value
}

/**
 * Nullable, so "not answered" stays distinct from an explicit false.
 */
private fun mentalHealthConfirmation(mentalHealthConfirmationDelegate: MutableState<Boolean?>): Boolean? =
    mentalHealthConfirmationDelegate.value
