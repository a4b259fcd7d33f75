package app.bridato.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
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
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds

// Entry questionnaire: age, gender, occupation, employment, typical work hours,
// work setting and work start/end time, with their validation messages.
@OptIn(kotlin.ExperimentalStdlibApi::class, kotlin.time.ExperimentalTime::class)
@Composable
fun EntryQuestionnaireScreen(
    onComplete: (EntryQuestionnaire) -> Unit,
) {
    val strings = StringProvider()

    val ageText = remember { mutableStateOf("") }
    val gender = remember { mutableStateOf<Gender?>(null) }
    val occupation = remember { mutableStateOf("") }
    val employmentStatus = remember { mutableStateOf<EmploymentStatus?>(null) }
    val employmentStatusOtherText = remember { mutableStateOf("") }

    val typicalWorkHours = remember { mutableStateOf<TypicalWorkHours?>(null) }
    val workSetting = remember { mutableStateOf<WorkSetting?>(null) }
    val workSettingOtherText = remember { mutableStateOf("") }

    val workStartHour = remember { mutableStateOf<Int?>(null) }
    val workStartMinute = remember { mutableStateOf<Int?>(null) }
    val workEndHour = remember { mutableStateOf<Int?>(null) }
    val workEndMinute = remember { mutableStateOf<Int?>(null) }

    val workStartTime by remember {
        derivedStateOf {
            val h = workStartHour.value
            val m = workStartMinute.value
            // LocalTime throws for an hour outside 0..23 or a minute outside 0..59, so the
            // selectors must only supply values in those ranges. For example, 09:30 becomes 34200
            // seconds as a Duration.
            if (h == null || m == null) null else LocalTime(hour = h, minute = m).toSecondOfDay().seconds
        }
    }
    val workEndTime by remember {
        derivedStateOf {
            val h = workEndHour.value
            val m = workEndMinute.value
            if (h == null || m == null) null else LocalTime(hour = h, minute = m).toSecondOfDay().seconds
        }
    }
    val isWorkStartValid by remember { derivedStateOf { workStartTime != null } }
    val isWorkEndValid by remember { derivedStateOf { workEndTime != null } }
    val endAfterStart by remember {
        derivedStateOf {
            val start = workStartTime
            val end = workEndTime
            // Times are within one day, so a shift past midnight such as 22:00 to 06:00 counts as
            // end before start. Equal times are rejected too.
            start != null && end != null && end > start
        }
    }

    // Must agree with the "duration_at_least_3h" message shown under the end time.
    val minDuration = 3.hours
    val isWorkingDurationValid by remember {
        derivedStateOf {
            val start = workStartTime
            val end = workEndTime
            // The limit is inclusive: 09:00 to 12:00 is exactly 3 hours and passes, while 09:00 to
            // 11:59 fails.
            start != null && end != null && end > start && (end - start) >= minDuration
        }
    }

    val scrollState = rememberScrollState()
    // The scaffold receives the state object itself rather than its value. Each choice question
    // reads the current value as attemptCount.
    val submitAttempts = remember { mutableStateOf(0) }

    // Kept in saved instance state, while the answer fields use plain remember and start empty
    // again after recreation.
    var submitAttempted by rememberSaveable { mutableStateOf(false) }

    val ageInt = ageText.value.trim().toIntOrNull()
    val isAgeValid = ageInt != null
    // Inclusive on both ends. " 25 " trims to 25 and is in range, "70" parses but is out of range,
    // and "abc" fails parsing.
    val isAgeInRange = ageInt != null && ageInt in 20..60

    val isOccupationValid = occupation.value.trim().isNotEmpty()

    // Choosing OTHER also requires non-blank free text. Any other choice ignores that text.
    val isEmploymentValid =
        employmentStatus.value != null &&
            (
                employmentStatus.value != EmploymentStatus.OTHER ||
                    employmentStatusOtherText.value.trim().isNotBlank()
            )

    val isWorkSettingValid =
        workSetting.value != null &&
            (
                workSetting.value != WorkSetting.OTHER ||
                    workSettingOtherText.value.trim().isNotBlank()
            )

    val ageRequester = remember { BringIntoViewRequester() }
    var showAgeError by rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(submitAttempted, isAgeValid) {
        if (submitAttempted && !isAgeValid) {
            showAgeError = false
            showAgeError = true
            ageRequester.bringIntoView()
        }
    }

    // Handles a number outside 20..60. Blank or non-numeric text is left to the effect above, so
    // both never fire for the same value.
    LaunchedEffect(submitAttempted, isAgeInRange) {
        if (submitAttempted && isAgeValid && !isAgeInRange) {
            showAgeError = true
            ageRequester.bringIntoView()
        }
    }

    // Runs whenever the age text changes, including on first composition, and hides the age
    // message on every keystroke. It comes back only when isAgeValid or isAgeInRange flips,
    // because those are the keys of the two effects above.
    LaunchedEffect(ageText.value) {
        showAgeError = false
    }

    val occupationRequester = remember { BringIntoViewRequester() }

    LaunchedEffect(submitAttempted, isOccupationValid) {
        if (submitAttempted && !isOccupationValid) {
            occupationRequester.bringIntoView()
        }
    }

    val workStartRequester = remember { BringIntoViewRequester() }
    val workEndRequester = remember { BringIntoViewRequester() }

    var showWorkStartMissingError by rememberSaveable { mutableStateOf(false) }
    var showWorkEndMissingError by rememberSaveable { mutableStateOf(false) }
    var showWorkEndOrderError by rememberSaveable { mutableStateOf(false) }
    var showWorkDurationError by rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(submitAttempted, isWorkStartValid) {
        if (submitAttempted && !isWorkStartValid) {
            showWorkStartMissingError = false
            showWorkStartMissingError = true
            workStartRequester.bringIntoView()
        }
    }

    // One effect with a single when, so at most one end-time message is raised per run. The
    // priority is missing, then end not after start, then too short; the message text below uses
    // the same order.
    LaunchedEffect(submitAttempted, isWorkEndValid, endAfterStart, isWorkingDurationValid) {
        if (!submitAttempted) return@LaunchedEffect

        when {
            !isWorkEndValid -> {
                showWorkEndMissingError = false
                showWorkEndMissingError = true
                workEndRequester.bringIntoView()
            }

            !endAfterStart -> {
                showWorkEndOrderError = false
                showWorkEndOrderError = true
                workEndRequester.bringIntoView()
            }

            !isWorkingDurationValid -> {
                showWorkDurationError = false
                showWorkDurationError = true
                workEndRequester.bringIntoView()
            }
        }
    }

    // Clears only the missing-start message. Start time also feeds endAfterStart and the duration
    // check, but those messages are cleared only by editing the end time.
    LaunchedEffect(workStartHour.value, workStartMinute.value) {
        showWorkStartMissingError = false
    }

    // Editing either end selector clears all three end-time messages, since any of them may no
    // longer hold. The effect above raises the right one again when its keys change.
    LaunchedEffect(workEndHour.value, workEndMinute.value) {
        showWorkEndMissingError = false
        showWorkEndOrderError = false
        showWorkDurationError = false
    }

    val scope = rememberCoroutineScope()

    // isAgeInRange already implies a parsed age, so isAgeValid is not listed separately.
    val isFormValid =
        isAgeInRange &&
            gender.value != null &&
            isOccupationValid &&
            isEmploymentValid &&
            typicalWorkHours.value != null &&
            isWorkSettingValid &&
            isWorkStartValid &&
            isWorkEndValid &&
            endAfterStart &&
            isWorkingDurationValid

    InstructionQuestionnaireScaffold(
        titleKey = "questionnaire.entry.title",
        subtitleKey = "questionnaire.entry.subtitle",
        validationProgressKey = "questionnaire.validation.progress",
        submitLabelKey = "action.complete",
        isFormValid = isFormValid,
        submitAttempts = submitAttempts,
        scrollState = scrollState,
        onSubmit = {
            val workStart = workStartTime
            val workEnd = workEndTime

            if (
                workStart != null &&
                workEnd != null &&
                gender.value != null &&
                employmentStatus.value != null &&
                typicalWorkHours.value != null &&
                workSetting.value != null
            ) {
                // The null checks above repeat parts of isFormValid to get non-null locals. Age is
                // parsed again with toInt, which throws on non-numeric text. Duration example:
                // 09:15 to 17:45 is 510 minutes, giving 8 hours and 510 % 60 = 30 minutes. The
                // "other" texts are kept only when OTHER is selected and are null otherwise.
                onComplete(
                    EntryQuestionnaire(
                        age = ageText.value.trim().toInt(),
                        gender = gender.value!!,
                        occupation = occupation.value.trim(),
                        employmentStatus = employmentStatus.value!!,
                        employmentStatusOther =
                            employmentStatusOtherText.value.trim()
                                .takeIf { employmentStatus.value == EmploymentStatus.OTHER },
                        workingDurationHours = (workEnd - workStart).inWholeHours.toInt(),
                        workingDurationMinutes =
                            ((workEnd - workStart).inWholeMinutes % 60).toInt(),
                        typicalWorkHours = typicalWorkHours.value!!,
                        workSetting = workSetting.value!!,
                        workSettingOther =
                            workSettingOtherText.value.trim()
                                .takeIf { workSetting.value == WorkSetting.OTHER },
                    ),
                )
            }
        },
        onInvalidSubmit = {
            scope.launch {
                // Checked in the on-screen order, so the first invalid question wins. Choice
                // questions have no requester and do not scroll, and they stop the search for
                // later fields.
                when {
                    !isAgeValid || !isAgeInRange -> ageRequester.bringIntoView()
                    gender.value == null -> Unit

                    !isOccupationValid -> occupationRequester.bringIntoView()
                    !isEmploymentValid -> Unit

                    typicalWorkHours.value == null -> Unit
                    !isWorkSettingValid -> Unit

                    !isWorkStartValid -> workStartRequester.bringIntoView()
                    !isWorkEndValid -> workEndRequester.bringIntoView()
                    !endAfterStart -> workEndRequester.bringIntoView()
                    !isWorkingDurationValid -> workEndRequester.bringIntoView()
                }
            }
        },
        submitAttempted = submitAttempted,
        onMarkSubmitAttempted = { submitAttempted = true },
    ) {
        QuestionLabel(
            text = AnnotatedString(strings["questionnaire.entry.age"]),
            questionMissing = submitAttempted && ageText.value.isBlank() || showAgeError,
        )
        Spacer(Modifier.height(StudySpacing.questionControlGap))
        OutlinedTextField(
            value = ageText.value,
            onValueChange = { ageText.value = it },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .bringIntoViewRequester(ageRequester),
            placeholder = { Text(strings["questionnaire.entry.age_placeholder"]) },
            supportingText =
                if (submitAttempted && ageText.value.isBlank()) {
                    { Text(strings["validation.field_required"]) }
                } else if (showAgeError) {
                    { Text(strings["questionnaire.entry.age_invalid"]) }
                } else {
                    null
                },
            isError = submitAttempted && ageText.value.isBlank() || showAgeError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )

        Spacer(Modifier.height(StudySpacing.questionGap))

        SingleChoiceQuestion(
            questionText = strings["questionnaire.entry.gender"],
            options = Gender.entries,
            selectedOption = gender.value,
            onOptionSelected = { gender.value = it },
            optionLabel = { strings["questionnaire.entry.gender.${it.name.lowercase()}"] },
            questionMissing = submitAttempted && gender.value == null,
            // Flagged only when every question above it is valid.
            isError = submitAttempted && isAgeValid && gender.value == null,
            attemptCount = submitAttempts.value,
        )

        Spacer(Modifier.height(StudySpacing.questionGap))

        QuestionLabel(
            text = AnnotatedString(strings["questionnaire.entry.occupation"]),
            questionMissing = submitAttempted && !isOccupationValid,
        )
        Spacer(Modifier.height(StudySpacing.questionControlGap))
        OutlinedTextField(
            value = occupation.value,
            onValueChange = { occupation.value = it },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .bringIntoViewRequester(occupationRequester),
            placeholder = { Text(strings["questionnaire.entry.occupation_placeholder"]) },
            supportingText =
                if (submitAttempted && !isOccupationValid) {
                    { Text(strings["validation.field_required"]) }
                } else {
                    null
                },
            isError = submitAttempted && !isOccupationValid,
        )

        Spacer(Modifier.height(StudySpacing.questionGap))

        // Red only when every earlier question is valid, so just the first unanswered choice
        // question is flagged, while questionMissing marks all of them. Age counts as valid here
        // once it parses, even if it is out of range.
        SingleChoiceQuestion(
            questionText = strings["questionnaire.entry.employment_status"],
            options = EmploymentStatus.entries,
            selectedOption = employmentStatus.value,
            onOptionSelected = { employmentStatus.value = it },
            optionLabel = {
                strings["questionnaire.entry.employment.${it.name.lowercase()}"]
            },
            questionMissing = submitAttempted && employmentStatus.value == null,
            isError =
                submitAttempted &&
                    isAgeValid &&
                    gender.value != null &&
                    isOccupationValid &&
                    !isEmploymentValid,
            attemptCount = submitAttempts.value,
            otherText = employmentStatusOtherText.value,
            onOtherTextChange = { employmentStatusOtherText.value = it },
            otherIsError =
                submitAttempted &&
                    employmentStatus.value == EmploymentStatus.OTHER &&
                    employmentStatusOtherText.value.trim().isBlank(),
        )

        Spacer(Modifier.height(StudySpacing.questionGap))

        SingleChoiceQuestion(
            questionText = strings["questionnaire.entry.typical_work_hours"],
            options = TypicalWorkHours.entries,
            selectedOption = typicalWorkHours.value,
            onOptionSelected = { typicalWorkHours.value = it },
            optionLabel = {
                strings["questionnaire.entry.typical_hours.${it.name.lowercase()}"]
            },
            questionMissing = submitAttempted && typicalWorkHours.value == null,
            isError =
                submitAttempted &&
                    isAgeValid &&
                    gender.value != null &&
                    isOccupationValid &&
                    isEmploymentValid &&
                    typicalWorkHours.value == null,
            attemptCount = submitAttempts.value,
        )

        Spacer(Modifier.height(StudySpacing.questionGap))

        SingleChoiceQuestion(
            questionText = strings["questionnaire.entry.work_setting"],
            options = WorkSetting.entries,
            selectedOption = workSetting.value,
            onOptionSelected = { workSetting.value = it },
            optionLabel = {
                strings["questionnaire.entry.setting.${it.name.lowercase()}"]
            },
            questionMissing = submitAttempted && workSetting.value == null,
            isError =
                submitAttempted &&
                    isAgeValid &&
                    gender.value != null &&
                    isOccupationValid &&
                    isEmploymentValid &&
                    typicalWorkHours.value != null &&
                    !isWorkSettingValid,
            attemptCount = submitAttempts.value,
            otherText = workSettingOtherText.value,
            onOtherTextChange = { workSettingOtherText.value = it },
            otherIsError =
                submitAttempted &&
                    workSetting.value == WorkSetting.OTHER &&
                    workSettingOtherText.value.trim().isBlank(),
        )

        Spacer(Modifier.height(StudySpacing.questionGap))

        QuestionLabel(
            text = AnnotatedString(strings["questionnaire.entry.work_start_hour"]),
            questionMissing = showWorkStartMissingError,
        )
        Spacer(Modifier.height(StudySpacing.questionControlGap))
        // The requester wraps both selectors and the helper text, so scrolling brings the whole
        // block and its message into view.
        Column(modifier = Modifier.bringIntoViewRequester(workStartRequester)) {
            TimeSelectorRow(
                hour = workStartHour.value,
                minute = workStartMinute.value,
                onHourChange = { workStartHour.value = it },
                onMinuteChange = { workStartMinute.value = it },
                hourLabel = strings["questionnaire.entry.hour"],
                minuteLabel = strings["questionnaire.entry.minute"],
                hourExample = strings["questionnaire.entry.hour_example_start"],
                minuteExample = strings["questionnaire.entry.minute_example"],
            )
            Spacer(Modifier.height(StudySpacing.questionControlGap))
            Text(
                text =
                    if (showWorkStartMissingError) {
                        // The same line is used for the hint and for the error, so the message
                        // replaces the hint instead of adding a row.
                        strings["validation.field_required"]
                    } else {
                        strings["questionnaire.entry.approximate_working_hours"]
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

        QuestionLabel(
            text = AnnotatedString(strings["questionnaire.entry.work_end_hour"]),
            questionMissing = showWorkEndMissingError || showWorkEndOrderError || showWorkDurationError,
        )
        Spacer(Modifier.height(StudySpacing.questionControlGap))
        Column(modifier = Modifier.bringIntoViewRequester(workEndRequester)) {
            TimeSelectorRow(
                hour = workEndHour.value,
                minute = workEndMinute.value,
                onHourChange = { workEndHour.value = it },
                onMinuteChange = { workEndMinute.value = it },
                hourLabel = strings["questionnaire.entry.hour"],
                minuteLabel = strings["questionnaire.entry.minute"],
                hourExample = strings["questionnaire.entry.hour_example_end"],
                minuteExample = strings["questionnaire.entry.minute_example"],
            )
            Spacer(Modifier.height(StudySpacing.questionControlGap))
            // Same priority as the end-time effect, so the text matches the message that was
            // raised.
            val message =
                when {
                    showWorkEndMissingError -> strings["validation.field_required"]
                    showWorkEndOrderError -> strings["questionnaire.entry.end_after_start"]
                    showWorkDurationError -> strings["questionnaire.entry.duration_at_least_3h"]
                    else -> strings["questionnaire.entry.approximate_working_hours"]
                }

            Text(
                text = message,
                style = MaterialTheme.typography.labelSmall,
                color =
                    when {
                        // Any of the three end-time messages turns the helper line red, matching
                        // the label's questionMissing.
                        showWorkEndMissingError || showWorkEndOrderError || showWorkDurationError ->
                            MaterialTheme.colorScheme.error
                        else ->
                            MaterialTheme.colorScheme.onSurfaceVariant
                    },
            )
        }
    }
}
