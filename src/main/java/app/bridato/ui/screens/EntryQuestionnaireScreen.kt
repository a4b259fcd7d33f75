package app.bridato.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlin.math.min

import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.models.questionnaires.EmploymentStatus
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ErqItem
import app.bridato.domain.models.questionnaires.ErqResponse
import app.bridato.domain.models.questionnaires.Gender
import app.bridato.domain.models.questionnaires.PanasItem
import app.bridato.domain.models.questionnaires.PanasResponse
import app.bridato.domain.models.questionnaires.TypicalWorkHours
import app.bridato.domain.models.questionnaires.WorkSetting
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.ui.components.AppendingTimeField
import app.bridato.ui.components.FixedScreenHeaderScaffold
import app.bridato.ui.components.SliderWithScale

/**
 * Minutes of 30 and above round up, and below 30 round down: 8:45 gives 9 and 17:29 gives 17.
 * 23:30 gives 24 and is not wrapped, so callers must range-check the result. The minute itself is
 * not range-checked here.
 */
private fun roundedHour(hour: Int, minute: Int): Int {
    // 30分以上を切り上げ
    return if (minute >= 30) (hour + 1) else hour
}

/**
 * Answers are held in local state. onSubmit is called at most once per press, and only with a
 * response that passed every check.
 */
@Composable
fun EntryQuestionnaireScreen(
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    syncStatus: SyncStatusSummary? = null,
    participantId: String? = null,
    onSubmit: (EntryQuestionnaireResponse) -> Unit
) {
    val strings = LocalStringProvider.current
    var ageText by remember { mutableStateOf("") }
    var gender by remember { mutableStateOf<Gender?>(null) }
    var occupation by remember { mutableStateOf("") }
    var employmentStatus by remember { mutableStateOf<EmploymentStatus?>(null) }
    var employmentStatusOtherText by remember { mutableStateOf("") }
    var typicalWorkHours by remember { mutableStateOf<TypicalWorkHours?>(null) }
    var workSetting by remember { mutableStateOf<WorkSetting?>(null) }
    var workSettingOtherText by remember { mutableStateOf("") }
    // These maps hold only rated items, so a missing key means unanswered.
    val panasRatings = remember { mutableStateMapOf<PanasItem, Int>() }
    val erqRatings = remember { mutableStateMapOf<ErqItem, Int>() }
    var mentalHealthConfirmation by remember { mutableStateOf<Boolean?>(null) }
    var consentConfirmation by remember { mutableStateOf<Boolean?>(null) }
    // The defaults of 9:00 and 17:00 round to 9 and 17, an eight-hour span that already passes the
    // time checks.
    var workStartHour by remember { mutableStateOf<Int?>(9) }
    var workStartMinute by remember { mutableStateOf<Int?>(0) }
    var workEndHour by remember { mutableStateOf<Int?>(17) }
    var workEndMinute by remember { mutableStateOf<Int?>(0) }

    // An item counts as answered only once its key is in the map, which happens on the first
    // slider change. A slider still showing the default 0 is unanswered.
    val allPanasAnswered = PanasItem.entries.all { item -> panasRatings[item] != null }
    val allErqAnswered = ErqItem.entries.all { item -> erqRatings[item] != null }
    // Accepted ages are 18 through 100 inclusive. Blank or non-numeric text is invalid.
    val isAgeValid = ageText.toIntOrNull()?.let { it in 18..100 } ?: false
    val isOccupationValid = occupation.isNotBlank()
    // OTHER also needs non-blank free text. Any other choice is valid on its own.
    val isEmploymentStatusValid = employmentStatus != null && 
        (employmentStatus != EmploymentStatus.OTHER || employmentStatusOtherText.isNotBlank())
    val isWorkSettingValid = workSetting != null &&
        (workSetting != WorkSetting.OTHER || workSettingOtherText.isNotBlank())
    val isWorkStartComplete = workStartHour != null && workStartMinute != null
    val isWorkEndComplete = workEndHour != null && workEndMinute != null

    // 丸め処理された時間の計算
    val roundedWorkStartHour = if (isWorkStartComplete) roundedHour(workStartHour!!, workStartMinute!!) else null
    // Both lines use !! because delegated local variables cannot be smart-cast. The Complete flags
    // above guarantee the values are non-null.
    val roundedWorkEndHour = if (isWorkEndComplete) roundedHour(workEndHour!!, workEndMinute!!) else null

    // Validity is judged on the rounded hours, not the raw times. For example, 9:00 to 11:45
    // rounds to 9 and 12, a span of 3, so it passes although the real span is 2 h 45 min. 9:00 to
    // 11:29 rounds to 9 and 11 and fails. A rounded hour of 24, from 23:30 or later, fails the
    // 0..23 check.
    val isTimeValid = roundedWorkStartHour != null && roundedWorkEndHour != null &&
        roundedWorkStartHour in 0..23 && roundedWorkEndHour in 0..23 &&
        roundedWorkEndHour > roundedWorkStartHour &&
        (roundedWorkEndHour - roundedWorkStartHour) >= 3
    
    // Every condition must hold. This value gates both the button action and the scroll effect.
    val canSubmit = isAgeValid &&
        gender != null &&
        isOccupationValid &&
        isEmploymentStatusValid &&
        typicalWorkHours != null &&
        isWorkSettingValid &&
        isTimeValid &&
        allPanasAnswered &&
        allErqAnswered &&
        mentalHealthConfirmation == true &&
        consentConfirmation == true

    // 送信ボタン押下で発動する，項目ごとの検証

    var submitAttempted by remember { mutableStateOf(0) }

    val ageRequester = remember { BringIntoViewRequester() }
    val occupationRequester = remember { BringIntoViewRequester() }
    val workStartRequester = remember { BringIntoViewRequester() }
    val workEndRequester = remember { BringIntoViewRequester() }
    val consentRequester = remember { BringIntoViewRequester() }

    // The age error appears as soon as the text is non-blank and invalid, without waiting for a
    // submit. A blank age never shows the error state, but submit still scrolls to it.
    val showAgeError = ageText.isNotBlank() && !isAgeValid

    // A missing start or end time is flagged only after a submit attempt. The order and duration
    // errors below show immediately once both times are complete.
    val showWorkStartError = submitAttempted > 0 && !isWorkStartComplete
    val showWorkEndError = submitAttempted > 0 && !isWorkEndComplete
    // The order and duration errors are mutually exclusive, since one needs end <= start and the
    // other end > start. For example, 9:00 to 9:20 rounds to 9 and 9, which is an order error.
    // 9:00 to 11:00 is a duration error.
    val showWorkRangeOrderError = isWorkStartComplete && isWorkEndComplete &&
        roundedWorkEndHour != null && roundedWorkStartHour != null &&
        roundedWorkEndHour <= roundedWorkStartHour
    val showWorkDurationError = isWorkStartComplete && isWorkEndComplete &&
        roundedWorkEndHour != null && roundedWorkStartHour != null &&
        roundedWorkEndHour > roundedWorkStartHour &&
        (roundedWorkEndHour - roundedWorkStartHour) < 3

    val firstMissingPanas = PanasItem.entries.firstOrNull { panasRatings[it] == null }
    val firstMissingErq = ErqItem.entries.firstOrNull { erqRatings[it] == null }

    // The effect is keyed on a counter rather than a flag so that every press restarts it, even
    // when no input changed since the last press. It scrolls to at most one field: the first
    // failing one in form order. Each later check repeats the earlier conditions, so a lower field
    // is targeted only once everything above it passes. Gender, employment status, typical work
    // hours and work setting have no requester, so when one of them is the first gap no scroll
    // happens.
    LaunchedEffect(submitAttempted) {
        if (submitAttempted > 0 && !canSubmit) {
            if (ageText.isBlank() || showAgeError) {
                ageRequester.bringIntoView()
                return@LaunchedEffect
            }
            if (isAgeValid && gender != null && !isOccupationValid) {
                occupationRequester.bringIntoView()
                return@LaunchedEffect
            }
            if (isAgeValid && gender != null && isOccupationValid && isEmploymentStatusValid && typicalWorkHours != null && isWorkSettingValid) {
                if (!isWorkStartComplete) {
                    workStartRequester.bringIntoView()
                    return@LaunchedEffect
                }
                // Missing end time, wrong order and too-short duration all scroll to the end
                // field, because those errors are shown beneath it.
                if (!isWorkEndComplete || showWorkRangeOrderError || showWorkDurationError) {
                    workEndRequester.bringIntoView()
                    return@LaunchedEffect
                }
                
                // The confirmations are targeted only when the times and both rating sections are
                // complete.
                if (isTimeValid && allPanasAnswered && allErqAnswered) {
                    if (mentalHealthConfirmation != true || consentConfirmation != true) {
                        consentRequester.bringIntoView()
                    }
                }
            }
        }
    }

    val backgroundBrush = Brush.verticalGradient(
        colors = listOf(
            MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.35f),
            MaterialTheme.colorScheme.background
        )
    )
    FixedScreenHeaderScaffold(
        selectedLanguage = selectedLanguage,
        onLanguageSelected = onLanguageSelected,
        backgroundBrush = backgroundBrush,
        syncStatus = syncStatus,
        participantId = participantId
    ) {

            Card(
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                shape = RoundedCornerShape(20.dp)
            ) {
                Column(
                    modifier = Modifier
                        .padding(20.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Text(
                        text = strings.entrySurveyTitle,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = strings.entrySurveyDescription,
                        style = MaterialTheme.typography.bodySmall
                    )

                    OutlinedTextField(
                        value = ageText,
                        onValueChange = { value ->
                            if (value.all { it.isDigit() }) {
                                // Only all-digit input is accepted. An empty string passes the
                                // check, so the field can be cleared. A digit string too long for
                                // an Int makes toIntOrNull return null, so it counts as invalid
                                // rather than throwing.
                                ageText = value
                            }
                        },
                        label = { Text(strings.entryAgeLabel) },
                        supportingText = {
                            Text(strings.entryAgeHelper)
                        },
                        isError = showAgeError,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.fillMaxWidth().bringIntoViewRequester(ageRequester)
                    )

                    Text(
                        text = strings.entryGenderLabel,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold
                    )
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Gender.entries.forEach { genderOption ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { gender = genderOption },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                RadioButton(
                                    selected = gender == genderOption,
                                    onClick = { gender = genderOption }
                                )
                                Text(
                                    text = genderOption.label(selectedLanguage),
                                    modifier = Modifier.padding(start = 8.dp)
                                )
                            }
                        }
                    }

                    OutlinedTextField(
                        value = occupation,
                        onValueChange = { occupation = it },
                        label = { Text(strings.entryOccupationLabel) },
                        supportingText = {
                            Text(strings.entryOccupationHelper)
                        },
                        isError = occupation.isBlank() && submitAttempted > 0,
                        modifier = Modifier.fillMaxWidth().bringIntoViewRequester(occupationRequester)
                    )
                    if (occupation.isBlank() && submitAttempted > 0) {
                        Text(
                            text = strings.itemRequiredValidation,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error
                        )
                    }

                    Text(
                        text = strings.entryEmploymentLabel,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold
                    )
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Choosing any option other than OTHER clears the free-text answer, so
                        // stale text is not submitted. The row click and the radio button set the
                        // same state and must be kept in step.
                        EmploymentStatus.entries.forEachIndexed { index, status ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        employmentStatus = status
                                        if (status != EmploymentStatus.OTHER) employmentStatusOtherText = ""
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                RadioButton(
                                    selected = employmentStatus == status,
                                    onClick = {
                                        employmentStatus = status
                                        if (status != EmploymentStatus.OTHER) employmentStatusOtherText = ""
                                    }
                                )
                                Text(
                                    text = status.label(selectedLanguage),
                                    modifier = Modifier.padding(start = 8.dp)
                                )
                            }
                            // The free-text field appears only under the OTHER row, and only while
                            // OTHER is selected.
                            if (status == EmploymentStatus.OTHER && employmentStatus == EmploymentStatus.OTHER) {
                                OutlinedTextField(
                                    value = employmentStatusOtherText,
                                    onValueChange = { employmentStatusOtherText = it },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 36.dp),
                                    label = { Text(strings.entryEmploymentOtherLabel) },
                                    singleLine = true,
                                    isError = employmentStatusOtherText.isBlank() && submitAttempted > 0
                                )
                            }
                        }
                    }

                    Text(
                        text = strings.entryWorkSettingLabel,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold
                    )
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // This follows the same clearing rule as employment status.
                        WorkSetting.entries.forEach { setting ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        workSetting = setting
                                        if (setting != WorkSetting.OTHER) workSettingOtherText = ""
                                    },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                RadioButton(
                                    selected = workSetting == setting,
                                    onClick = {
                                        workSetting = setting
                                        if (setting != WorkSetting.OTHER) workSettingOtherText = ""
                                    }
                                )
                                Text(
                                    text = setting.label(selectedLanguage),
                                    modifier = Modifier.padding(start = 8.dp)
                                )
                            }
                            if (setting == WorkSetting.OTHER && workSetting == WorkSetting.OTHER) {
                                OutlinedTextField(
                                    value = workSettingOtherText,
                                    onValueChange = { workSettingOtherText = it },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 36.dp),
                                    label = { Text(strings.entryWorkSettingOtherLabel) },
                                    singleLine = true,
                                    isError = workSettingOtherText.isBlank() && submitAttempted > 0
                                )
                            }
                        }
                    }

                    Text(
                        text = strings.entryWorkHoursLabel,
                        style = MaterialTheme.typography.labelLarge,
                        fontWeight = FontWeight.Bold
                    )

                    Text(
                        text = strings.entryWorkStartLabel,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // Hours above 23 are clamped to 23 as they are entered. Minutes are stored as
                    // given.
                    AppendingTimeField(
                        hourValue = workStartHour,
                        minuteValue = workStartMinute,
                        onHourChange = { newHour ->
                            workStartHour = if (newHour !== null) min(newHour, 23) else null
                        },
                        onMinuteChange = { workStartMinute = it },
                        modifier = Modifier.fillMaxWidth(),
                        isError = showWorkStartError,
                        supportingText = strings.entryTimeFieldInputHint,
                        hourPlaceholder = strings.entryTimeHourPlaceholder,
                        minutePlaceholder = strings.entryTimeMinutePlaceholder,
                        signPlaceholder = strings.entryTimeSignPlaceholder,
                        autoInset = false,
                        perFieldModifiers = listOf(
                            Modifier.bringIntoViewRequester(workStartRequester),
                            Modifier
                        )
                    )
                    if (showWorkStartError) {
                        Text(
                            text = strings.itemIncompleteValidation,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error
                        )
                    }

                    Text(
                        text = strings.entryWorkEndLabel,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    AppendingTimeField(
                        hourValue = workEndHour,
                        minuteValue = workEndMinute,
                        onHourChange = { newHour ->
                            workEndHour = if (newHour !== null) min(newHour, 23) else null
                        },
                        onMinuteChange = { workEndMinute = it },
                        modifier = Modifier.fillMaxWidth(),
                        isError = showWorkEndError || showWorkRangeOrderError || showWorkDurationError,
                        supportingText = strings.entryTimeFieldInputHint,
                        hourPlaceholder = strings.entryTimeHourPlaceholder,
                        minutePlaceholder = strings.entryTimeMinutePlaceholder,
                        signPlaceholder = strings.entryTimeSignPlaceholder,
                        autoInset = false,
                        perFieldModifiers = listOf(
                            Modifier.bringIntoViewRequester(workEndRequester),
                            Modifier
                        )
                    )
                    // The notice shows when either complete time has 30 or more minutes, because
                    // that hour will be rounded up.
                    val isRounded = (roundedWorkStartHour != null && workStartHour != null && workStartMinute != null && workStartMinute!! >= 30) ||
                        (roundedWorkEndHour != null && workEndHour != null && workEndMinute != null && workEndMinute!! >= 30)
                    if (isRounded) {
                        Text(
                            text = strings.entryTimeRoundingNotice,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    if (showWorkEndError) {
                        Text(
                            text = strings.itemIncompleteValidation,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                    if (showWorkRangeOrderError) {
                        Text(
                            text = strings.entryWorkTimeOrderError,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                    if (showWorkDurationError) {
                        Text(
                            text = strings.entryWorkDurationError,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                    Text(
                        text = strings.entryTimeNoteText,
                        style = MaterialTheme.typography.bodySmall
                    )



                    HorizontalDivider()

                    Text(
                        text = strings.entryPanasHeader,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = strings.panasInstruction,
                        style = MaterialTheme.typography.bodySmall,
                        fontWeight = FontWeight.Bold
                    )
                    val panasSectionRequester = remember { BringIntoViewRequester() }
                    // Only the first unanswered item gets the section requester, and only after a
                    // submit attempt. The requester is remembered once, so as items are answered
                    // it moves to the next missing item.
                    PanasItem.entries.forEachIndexed { index, item ->
                        val requester = if (submitAttempted > 0 && item == firstMissingPanas) panasSectionRequester else null
                        // The fallback of 0 is only for display. Nothing is written into
                        // panasRatings until onValueChange fires.
                        SliderWithScale(
                            label = "${index + 1}. ${item.label(selectedLanguage)}",
                            value = panasRatings[item] ?: 0,
                            onValueChange = { panasRatings[item] = it },
                            labelLeft = strings.disagree,
                            labelRight = strings.agree,
                            isError = submitAttempted > 0,
                            modifier = if (requester != null) Modifier.bringIntoViewRequester(requester) else Modifier
                        )
                    }
                    if (!allPanasAnswered && submitAttempted > 0) {
                        Text(text = strings.unansweredItemValidation, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    }

                    HorizontalDivider()

                    Text(
                        text = strings.entryErqHeader,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                    val erqSectionRequester = remember { BringIntoViewRequester() }
                    // This uses the same first-missing-item rule as the PANAS section.
                    ErqItem.entries.forEachIndexed { index, item ->
                        val requester = if (submitAttempted > 0 && item == firstMissingErq) erqSectionRequester else null
                        SliderWithScale(
                            label = "${index + 1}. ${item.label(selectedLanguage)}",
                            value = erqRatings[item] ?: 0,
                            onValueChange = { erqRatings[item] = it },
                            labelLeft = strings.disagree,
                            labelRight = strings.agree,
                            isError = submitAttempted > 0,
                            modifier = if (requester != null) Modifier.bringIntoViewRequester(requester) else Modifier
                        )
                    }
                    if (!allErqAnswered && submitAttempted > 0) {
                        Text(text = strings.unansweredItemValidation, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    }

                    HorizontalDivider()

                    Text(
                        text = strings.entryMentalHealthHeader,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = strings.entryMentalHealthBody,
                        style = MaterialTheme.typography.bodySmall
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Unchecking stores null, not false. canSubmit compares with == true, so
                        // null and false are treated alike.
                        Checkbox(
                            checked = mentalHealthConfirmation == true,
                            onCheckedChange = { mentalHealthConfirmation = if (it) true else null }
                        )
                        Text(
                            text = strings.entryMentalHealthConfirmation,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    if (mentalHealthConfirmation != true && submitAttempted > 0) {
                        Text(text = strings.consentRequiredValidation, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    }

                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.bringIntoViewRequester(consentRequester)) {
                        Checkbox(
                            checked = consentConfirmation == true,
                            onCheckedChange = { consentConfirmation = if (it) true else null }
                        )
                        Text(
                            text = strings.entryConsentConfirmation,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    if (consentConfirmation != true && submitAttempted > 0) {
                        Text(text = strings.consentRequiredValidation, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                    }

                    // The counter is bumped before canSubmit is read, so every press, successful
                    // or not, turns on the submit-only error messages and restarts the scroll
                    // effect. canSubmit here is the value from the latest composition, which
                    // already reflects the current input.
                    Button(
                        onClick = {
                            submitAttempted++

                            if (canSubmit) {
                                // 送信前に時間を丸める
                                val finalWorkStartHour = roundedWorkStartHour
                                // Only the rounded hours are submitted. The minutes entered are
                                // dropped.
                                val finalWorkEndHour = roundedWorkEndHour

                                // ageText.toInt() and the !! calls cannot fail here, because
                                // canSubmit already requires a valid age and non-null choices.
                                // Both confirmations are sent as literal true for the same reason.
                                // The id and the timestamp come from two separate clock reads, so
                                // they may not match exactly.
                                onSubmit(
                                    EntryQuestionnaireResponse(
                                        id = "entry-${System.currentTimeMillis()}",
                                        timestamp = System.currentTimeMillis(),
                                        age = ageText.toInt(),
                                        gender = gender!!,
                                        occupation = occupation.trim(),
                                        employmentStatus = employmentStatus!!,
                                        employmentStatusOtherText = employmentStatusOtherText.trim().ifBlank { null },
                                        typicalWorkHours = typicalWorkHours!!,
                                        workSetting = workSetting!!,
                                        workSettingOtherText = workSettingOtherText.trim().ifBlank { null },
                                        workStartHour = finalWorkStartHour,
                                        workEndHour = finalWorkEndHour,
                                        panasResponses = PanasItem.entries.mapNotNull { item ->
                                            panasRatings[item]?.let { PanasResponse(item, it) }
                                        },
                                        erqResponses = ErqItem.entries.mapNotNull { item ->
                                            erqRatings[item]?.let { ErqResponse(item, it) }
                                        },
                                        mentalHealthConfirmation = true,
                                        consentConfirmation = true
                                    )
                                )
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(24.dp)
                    ) {
                        Text(strings.entryCompleteButton)
                    }
                }
        }
    }
}
