/*
 * Renders the demographic part of the entry questionnaire as one vertical run of labelled
 * controls: two text fields, four single-choice questions and two hour/minute pickers. Every
 * answer is held in a MutableState owned by the caller, and each edit goes through a matching
 * helper that receives that state together with the new value. The caller computes the validity
 * and show-error flags; this function only chooses which messages, colours and focus hints to show
 * from them. Each choice question gets focusOnError only when every earlier question is valid, and
 * all of them receive the submit counter from submitAttemptsState as focusRequestCount. The age,
 * occupation, work start and work end controls are tagged with BringIntoViewRequesters, so the
 * caller can scroll to them.
 */
package app.bridato.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import app.bridato.domain.i18n.StringProvider
import app.bridato.domain.models.questionnaires.EmploymentStatus
import app.bridato.domain.models.questionnaires.Gender
import app.bridato.domain.models.questionnaires.TypicalWorkHours
import app.bridato.domain.models.questionnaires.WorkSetting
import app.bridato.ui.components.QuestionLabel
import app.bridato.ui.components.SingleChoiceQuestion
import app.bridato.ui.components.TimeSelectorRow
import app.bridato.ui.theme.StudySpacing

// Entry questionnaire: age, gender, occupation, employment, typical work hours,
// work setting and work start/end time, with their validation messages.
@Composable
fun DemographicsSection(
    strings: StringProvider,
    submitAttempted: Boolean,
    showAgeError: Boolean,
    ageRequester: BringIntoViewRequester,
    isAgeValid: Boolean,
    isOccupationValid: Boolean,
    occupationRequester: BringIntoViewRequester,
    isEmploymentValid: Boolean,
    isWorkSettingValid: Boolean,
    showWorkStartMissingError: Boolean,
    workStartRequester: BringIntoViewRequester,
    showWorkEndMissingError: Boolean,
    showWorkEndOrderError: Boolean,
    showWorkDurationError: Boolean,
    workEndRequester: BringIntoViewRequester,
    ageTextState: MutableState<String>,
    genderState: MutableState<Gender?>,
    submitAttemptsState: MutableState<Int>,
    occupationState: MutableState<String>,
    employmentStatusState: MutableState<EmploymentStatus?>,
    employmentStatusOtherTextState: MutableState<String>,
    typicalWorkHoursState: MutableState<TypicalWorkHours?>,
    workSettingState: MutableState<WorkSetting?>,
    workSettingOtherTextState: MutableState<String>,
    workStartHourState: MutableState<Int?>,
    workStartMinuteState: MutableState<Int?>,
    workEndHourState: MutableState<Int?>,
    workEndMinuteState: MutableState<Int?>,
) {
    // The label and the field use the same isError expression. Because && binds tighter than ||,
    // it reads (submitAttempted && blank age) || showAgeError, so showAgeError alone can turn both
    // red before any submit attempt.
    QuestionLabel(
        text = AnnotatedString(strings.get("questionnaire.entry.age")),
        isError = submitAttempted && ageTextState.value.isBlank() || showAgeError,
    )
    Spacer(Modifier.height(StudySpacing.questionControlGap))
    // KeyboardType.Number only asks for a numeric soft keyboard. Whatever text arrives is still
    // handed, unfiltered, to onAgeTextChange together with ageTextState.
    OutlinedTextField(
        value = ageTextState.value,
        onValueChange = { onAgeTextChange(ageTextState, it) },
        modifier =
            Modifier
                .fillMaxWidth()
                .bringIntoViewRequester(ageRequester),
        placeholder = { agePlaceholder(strings) },
        supportingText =
            if (submitAttempted && ageTextState.value.isBlank()) {
                { fieldRequiredError(strings) }
            } else if (showAgeError) {
                { ageInvalidError(strings) }
            } else {
                // The blank check is tested before showAgeError, so a blank age after a submit
                // attempt shows the required message even if showAgeError is also true. When
                // neither case applies, null leaves the supporting-text slot empty.
                null
            },
        isError = submitAttempted && ageTextState.value.isBlank() || showAgeError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )

    Spacer(Modifier.height(StudySpacing.questionGap))

    // Gender.entries lists the options in enum declaration order. showError marks this question
    // whenever it is unanswered after a submit attempt, whatever the state of the earlier answers.
    SingleChoiceQuestion(
        question = strings.get("questionnaire.entry.gender"),
        options = Gender.entries,
        selectedOption = genderState.value,
        onOptionSelected = { onGenderSelected(genderState, it) },
        labelMapper = { genderLabel(strings, it) },
        showError = submitAttempted && genderState.value == null,
        // Flagged only when every question above it is valid.
        focusOnError = submitAttempted && isAgeValid && genderState.value == null,
        focusRequestCount = submitAttemptsState.value,
    )

    Spacer(Modifier.height(StudySpacing.questionGap))

    // Occupation validity comes from the caller's isOccupationValid, not from a check on the text
    // here. That single flag drives the label, the field colour and the supporting text together.
    QuestionLabel(
        text = AnnotatedString(strings.get("questionnaire.entry.occupation")),
        isError = submitAttempted && !isOccupationValid,
    )
    Spacer(Modifier.height(StudySpacing.questionControlGap))
    // Occupation has only the required message, so there is no second error branch like the one
    // for age.
    OutlinedTextField(
        value = occupationState.value,
        onValueChange = { onOccupationChange(occupationState, it) },
        modifier =
            Modifier
                .fillMaxWidth()
                .bringIntoViewRequester(occupationRequester),
        placeholder = { occupationPlaceholder(strings) },
        supportingText =
            if (submitAttempted && !isOccupationValid) {
                { fieldRequiredError(strings) }
            } else {
                null
            },
        isError = submitAttempted && !isOccupationValid,
    )

    // Unlike gender, the employment question's focusOnError tests the caller's !isEmploymentValid
    // instead of a null check. It can therefore be true even with an option selected, if the
    // caller counts that answer invalid. otherTextError is set only when OTHER is chosen and the
    // free text is whitespace only after a submit attempt; for example, "  " flags it, while "a"
    // does not.
    Spacer(Modifier.height(StudySpacing.questionGap))

    // Red only when every earlier question is valid, so just the first unanswered choice
    // question is flagged, while showError marks all of them.
    SingleChoiceQuestion(
        question = strings.get("questionnaire.entry.employment_status"),
        options = EmploymentStatus.entries,
        selectedOption = employmentStatusState.value,
        onOptionSelected = { onEmploymentStatusSelected(employmentStatusState, it) },
        labelMapper = {
            employmentStatusLabel(strings, it)
        },
        showError = submitAttempted && employmentStatusState.value == null,
        focusOnError =
            submitAttempted &&
                isAgeValid &&
                genderState.value != null &&
                isOccupationValid &&
                !isEmploymentValid,
        focusRequestCount = submitAttemptsState.value,
        freeTextValue = employmentStatusOtherTextState.value,
        onFreeTextChanged = { onEmploymentStatusOtherChange(employmentStatusOtherTextState, it) },
        otherTextError =
            submitAttempted &&
                employmentStatusState.value == EmploymentStatus.OTHER &&
                employmentStatusOtherTextState.value.trim().isBlank(),
    )

    Spacer(Modifier.height(StudySpacing.questionGap))

    // This question has no free-text option. Worked case: age valid, gender chosen, occupation
    // valid, employment valid and hours still null gives this question focusOnError = true, and
    // every earlier question false.
    SingleChoiceQuestion(
        question = strings.get("questionnaire.entry.typical_work_hours"),
        options = TypicalWorkHours.entries,
        selectedOption = typicalWorkHoursState.value,
        onOptionSelected = { onTypicalWorkHoursSelected(typicalWorkHoursState, it) },
        labelMapper = {
            typicalWorkHoursLabel(strings, it)
        },
        showError = submitAttempted && typicalWorkHoursState.value == null,
        focusOnError =
            submitAttempted &&
                isAgeValid &&
                genderState.value != null &&
                isOccupationValid &&
                isEmploymentValid &&
                typicalWorkHoursState.value == null,
        focusRequestCount = submitAttemptsState.value,
    )

    Spacer(Modifier.height(StudySpacing.questionGap))

    // The focus chain here extends the previous one with typicalWorkHoursState being non-null.
    // Like employment, it ends on the caller's validity flag rather than a null check, and it
    // offers an OTHER free-text field with the same whitespace rule.
    SingleChoiceQuestion(
        question = strings.get("questionnaire.entry.work_setting"),
        options = WorkSetting.entries,
        selectedOption = workSettingState.value,
        onOptionSelected = { onWorkSettingSelected(workSettingState, it) },
        labelMapper = {
            workSettingLabel(strings, it)
        },
        showError = submitAttempted && workSettingState.value == null,
        focusOnError =
            submitAttempted &&
                isAgeValid &&
                genderState.value != null &&
                isOccupationValid &&
                isEmploymentValid &&
                typicalWorkHoursState.value != null &&
                !isWorkSettingValid,
        focusRequestCount = submitAttemptsState.value,
        freeTextValue = workSettingOtherTextState.value,
        onFreeTextChanged = { onWorkSettingOtherChange(workSettingOtherTextState, it) },
        otherTextError =
            submitAttempted &&
                workSettingState.value == WorkSetting.OTHER &&
                workSettingOtherTextState.value.trim().isBlank(),
    )

    Spacer(Modifier.height(StudySpacing.questionGap))

    // The start label depends only on showWorkStartMissingError, not on submitAttempted, so the
    // caller alone decides when the missing-start error appears.
    QuestionLabel(
        text = AnnotatedString(strings.get("questionnaire.entry.work_start_hour")),
        isError = showWorkStartMissingError,
    )
    Spacer(Modifier.height(StudySpacing.questionControlGap))
    // The requester sits on a Column that holds both the picker row and the helper line, so
    // bringing it into view reveals the message as well.
    Column(modifier = Modifier.bringIntoViewRequester(workStartRequester)) {
        // Hour and minute are separate nullable states, each with its own change helper, so one
        // can be set while the other is still null.
        TimeSelectorRow(
            hour = workStartHourState.value,
            minute = workStartMinuteState.value,
            onHourChanged = { onWorkStartHourChange(workStartHourState, it) },
            onMinuteChanged = { onWorkStartMinuteChange(workStartMinuteState, it) },
            hourLabel = strings.get("questionnaire.entry.hour"),
            minuteLabel = strings.get("questionnaire.entry.minute"),
            hourPlaceholder = strings.get("questionnaire.entry.hour_example_start"),
            minutePlaceholder = strings.get("questionnaire.entry.minute_example"),
        )
        Spacer(Modifier.height(StudySpacing.questionControlGap))
        // The same helper line serves as hint and error: it shows the approximate-working-hours
        // hint in onSurfaceVariant, and switches to the required message in the error colour when
        // the start time is flagged as missing.
        Text(
            text =
                if (showWorkStartMissingError) {
                    strings.get("validation.field_required")
                } else {
                    strings.get("questionnaire.entry.approximate_working_hours")
                },
            style = MaterialTheme.typography.labelSmall,
            color =
                if (showWorkStartMissingError) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
        )
    }

    Spacer(Modifier.height(StudySpacing.questionGap))

    // The end label turns red for any of the three end-time flags, while the helper line below
    // shows just one of their messages.
    QuestionLabel(
        text = AnnotatedString(strings.get("questionnaire.entry.work_end_hour")),
        isError = showWorkEndMissingError || showWorkEndOrderError || showWorkDurationError,
    )
    Spacer(Modifier.height(StudySpacing.questionControlGap))
    Column(modifier = Modifier.bringIntoViewRequester(workEndRequester)) {
        TimeSelectorRow(
            hour = workEndHourState.value,
            minute = workEndMinuteState.value,
            onHourChanged = { onWorkEndHourChange(workEndHourState, it) },
            onMinuteChanged = { onWorkEndMinuteChange(workEndMinuteState, it) },
            hourLabel = strings.get("questionnaire.entry.hour"),
            minuteLabel = strings.get("questionnaire.entry.minute"),
            hourPlaceholder = strings.get("questionnaire.entry.hour_example_end"),
            minutePlaceholder = strings.get("questionnaire.entry.minute_example"),
        )
        Spacer(Modifier.height(StudySpacing.questionControlGap))
        // The when takes the first true flag in this order: missing, then end-after-start, then
        // duration. For example, if the missing and order flags are both true, only the required
        // message shows. With no flag set, the hint text is used.
        val message =
            when {
                showWorkEndMissingError -> strings.get("validation.field_required")
                showWorkEndOrderError -> strings.get("questionnaire.entry.end_after_start")
                showWorkDurationError -> strings.get("questionnaire.entry.duration_at_least_3h")
                else -> strings.get("questionnaire.entry.approximate_working_hours")
            }

        Text(
            text = message,
            style = MaterialTheme.typography.labelSmall,
            color =
                when {
                    // Any of the three end-time messages turns the helper line red, matching
                    // the label's isError.
                    showWorkEndMissingError || showWorkEndOrderError || showWorkDurationError ->
                        MaterialTheme.colorScheme.error
                    else ->
                        MaterialTheme.colorScheme.onSurfaceVariant
                },
        )
    }
}
