/*
 * Collects the entry questionnaire. Every answer lives in remembered Compose state, and each
 * recomposition derives the validity and error flags from it. Both the state holders and the flags
 * go to EntryQuestionnaireContent inside the fixed-header scaffold. The content writes answers
 * back through the passed MutableState objects and rating maps, and also receives
 * submitAttemptsState, whose changes restart the scroll effect. Work times are rounded to whole
 * hours before they are checked for order and for a span of at least three hours.
 */
package app.bridato.ui.screens

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush

import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.models.questionnaires.EmploymentStatus
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ErqItem
import app.bridato.domain.models.questionnaires.Gender
import app.bridato.domain.models.questionnaires.PanasItem
import app.bridato.domain.models.questionnaires.TypicalWorkHours
import app.bridato.domain.models.questionnaires.WorkSetting
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.ui.components.FixedScreenHeaderScaffold

/**
 * Rounds only upward and never caps the result. For example, 8:30 gives 9 and 17:29 gives 17,
 * while 23:30 gives 24, which the later 0..23 range check rejects.
 */
private fun roundedHour(hour: Int, minute: Int): Int {
    // 30分以上を切り上げ
    return if (minute >= 30) (hour + 1) else hour
}

@Composable
fun EntryQuestionnaireScreen(
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    syncStatus: SyncStatusSummary? = null,
    participantId: String? = null,
    onSubmit: (EntryQuestionnaireResponse) -> Unit
) {
    val strings = LocalStringProvider.current
    // Each answer keeps its MutableState object as well as a delegated read. The object is handed
    // to the content so it can write the value, and the delegate is read here so this function
    // recomposes on every change.
    val ageTextState = remember { mutableStateOf("") }
    val ageText by ageTextState
    val genderState = remember { mutableStateOf<Gender?>(null) }
    val gender by genderState
    val occupationState = remember { mutableStateOf("") }
    val occupation by occupationState
    val employmentStatusState = remember { mutableStateOf<EmploymentStatus?>(null) }
    val employmentStatus by employmentStatusState
    val employmentStatusOtherTextState = remember { mutableStateOf("") }
    val employmentStatusOtherText by employmentStatusOtherTextState
    val typicalWorkHoursState = remember { mutableStateOf<TypicalWorkHours?>(null) }
    val typicalWorkHours by typicalWorkHoursState
    val workSettingState = remember { mutableStateOf<WorkSetting?>(null) }
    val workSetting by workSettingState
    val workSettingOtherTextState = remember { mutableStateOf("") }
    val workSettingOtherText by workSettingOtherTextState
    // Snapshot-state maps keyed by item, holding the chosen rating. Because they are observable,
    // each new rating recomputes the completeness flags below.
    val panasRatings = remember { mutableStateMapOf<PanasItem, Int>() }
    val erqRatings = remember { mutableStateMapOf<ErqItem, Int>() }
    // Null means unanswered. Only true lets the form submit, so an explicit false blocks it just
    // as no answer does.
    val mentalHealthConfirmationState = remember { mutableStateOf<Boolean?>(null) }
    val mentalHealthConfirmation by mentalHealthConfirmationState
    val consentConfirmationState = remember { mutableStateOf<Boolean?>(null) }
    val consentConfirmation by consentConfirmationState
    // The defaults of 9:00 and 17:00 round to 9 and 17. This makes the time check pass from the
    // start, with an 8-hour span. The types are nullable so a cleared field can be represented.
    val workStartHourState = remember { mutableStateOf<Int?>(9) }
    val workStartHour by workStartHourState
    val workStartMinuteState = remember { mutableStateOf<Int?>(0) }
    val workStartMinute by workStartMinuteState
    val workEndHourState = remember { mutableStateOf<Int?>(17) }
    val workEndHour by workEndHourState
    val workEndMinuteState = remember { mutableStateOf<Int?>(0) }
    val workEndMinute by workEndMinuteState

    // An item counts as answered only once its key is in the map, which happens on its first
    // rating choice.
    val allPanasAnswered = PanasItem.entries.all { item -> panasRatings[item] != null }
    val allErqAnswered = ErqItem.entries.all { item -> erqRatings[item] != null }
    // Non-numeric text yields null from toIntOrNull and so counts as invalid. For example, "abc"
    // and "17" fail while "18" passes.
    val isAgeValid = ageText.toIntOrNull()?.let { it in 18..100 } ?: false
    val isOccupationValid = occupation.isNotBlank()
    // The free-text explanation is required only when OTHER is chosen. Text left over from an
    // earlier OTHER choice is ignored once another status is picked.
    val isEmploymentStatusValid = employmentStatus != null && 
        (employmentStatus != EmploymentStatus.OTHER || employmentStatusOtherText.isNotBlank())
    val isWorkSettingValid = workSetting != null &&
        (workSetting != WorkSetting.OTHER || workSettingOtherText.isNotBlank())
    val isWorkStartComplete = workStartHour != null && workStartMinute != null
    val isWorkEndComplete = workEndHour != null && workEndMinute != null

    // 丸め処理された時間の計算
    val roundedWorkStartHour = if (isWorkStartComplete) roundedHour(workStartHour!!, workStartMinute!!) else null
    val roundedWorkEndHour = if (isWorkEndComplete) roundedHour(workEndHour!!, workEndMinute!!) else null

    // Example: 9:40 to 12:20 rounds to 10 and 12, a span of 2, which fails. 9:00 to 11:45 rounds
    // to 9 and 12, a span of 3, which passes.
    val isTimeValid = roundedWorkStartHour != null && roundedWorkEndHour != null &&
        roundedWorkStartHour in 0..23 && roundedWorkEndHour in 0..23 &&
        roundedWorkEndHour > roundedWorkStartHour &&
        (roundedWorkEndHour - roundedWorkStartHour) >= 3
    
    // Every condition must hold at once. This is the same gate the scroll effect tests to decide
    // whether a press needs any scrolling.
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

    val submitAttemptsState = remember { mutableStateOf(0) }
    // Only the count's being above zero matters to the flags. Its changing value is what
    // relaunches the effect below.
    val submitAttempts by submitAttemptsState

    // Remembered so the same requester survives recompositions. The content attaches each one to
    // its field, and the effect calls them.
    val ageRequester = remember { BringIntoViewRequester() }
    val occupationRequester = remember { BringIntoViewRequester() }
    val workStartRequester = remember { BringIntoViewRequester() }
    val workEndRequester = remember { BringIntoViewRequester() }
    val consentRequester = remember { BringIntoViewRequester() }

    // Shown as soon as text is typed, with no press needed, but never for an empty field. A blank
    // age is still targeted by the scroll on a press.
    val showAgeError = ageText.isNotBlank() && !isAgeValid

    // Missing-time errors wait for a press. The order and duration errors below appear as soon as
    // both times are complete.
    val showWorkStartError = submitAttempts > 0 && !isWorkStartComplete
    val showWorkEndError = submitAttempts > 0 && !isWorkEndComplete
    // Order and duration errors are mutually exclusive: this one covers an end hour at or before
    // the start, and the next one covers a positive span under three hours.
    val showWorkRangeOrderError = isWorkStartComplete && isWorkEndComplete &&
        roundedWorkEndHour != null && roundedWorkStartHour != null &&
        roundedWorkEndHour <= roundedWorkStartHour
    val showWorkDurationError = isWorkStartComplete && isWorkEndComplete &&
        roundedWorkEndHour != null && roundedWorkStartHour != null &&
        roundedWorkEndHour > roundedWorkStartHour &&
        (roundedWorkEndHour - roundedWorkStartHour) < 3

    // Null when every item is rated. Otherwise it is the first unrated item in declaration order.
    val firstMissingPanas = PanasItem.entries.firstOrNull { panasRatings[it] == null }
    val firstMissingErq = ErqItem.entries.firstOrNull { erqRatings[it] == null }

    // The effect is keyed on a counter rather than a flag so that every press restarts it, even
    // when no input changed since the last press. It scrolls to at most one field: the first
    // failing one in form order. Each later check repeats the earlier conditions, so a lower field
    // is targeted only once everything above it passes. Gender, employment status, typical work
    // hours and work setting have no requester here; their questions scroll themselves through
    // focusOnError.
    LaunchedEffect(submitAttempts) {
        // When canSubmit is true, the effect does nothing.
        if (submitAttempts > 0 && !canSubmit) {
            if (ageText.isBlank() || showAgeError) {
                ageRequester.bringIntoView()
                return@LaunchedEffect
            }
            // With a null gender, no branch from here on matches, so this effect scrolls nowhere.
            if (isAgeValid && gender != null && !isOccupationValid) {
                occupationRequester.bringIntoView()
                return@LaunchedEffect
            }
            // Work-time scrolling is considered only when every field above it is valid. An
            // invalid employment status, for example, ends the effect without scrolling.
            if (isAgeValid && gender != null && isOccupationValid && isEmploymentStatusValid && typicalWorkHours != null && isWorkSettingValid) {
                if (!isWorkStartComplete) {
                    workStartRequester.bringIntoView()
                    return@LaunchedEffect
                }
                // End-time problems of all three kinds share the end requester.
                if (!isWorkEndComplete || showWorkRangeOrderError || showWorkDurationError) {
                    workEndRequester.bringIntoView()
                    return@LaunchedEffect
                }
                
                // Consent is targeted only when everything above it passes. Missing ratings
                // therefore leave this effect without scrolling.
                if (isTimeValid && allPanasAnswered && allErqAnswered) {
                    if (mentalHealthConfirmation != true || consentConfirmation != true) {
                        consentRequester.bringIntoView()
                    }
                }
            }
        }
    }

    // Fades from primaryContainer at 35% alpha at the top to the plain background. It is rebuilt
    // from the current MaterialTheme on each composition.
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
        // Derived flags are passed as plain values recomputed here, while answers are passed as
        // state holders. Any edit the content makes therefore flows back through this function's
        // derivations on the next recomposition.
        EntryQuestionnaireContent(
            strings = strings,
            consentRequester = consentRequester,
            canSubmit = canSubmit,
            roundedWorkStartHour = roundedWorkStartHour,
            roundedWorkEndHour = roundedWorkEndHour,
            onSubmit = onSubmit,
            submitAttempted = submitAttempts > 0,
            showAgeError = showAgeError,
            ageRequester = ageRequester,
            isAgeValid = isAgeValid,
            isOccupationValid = isOccupationValid,
            occupationRequester = occupationRequester,
            isEmploymentValid = isEmploymentStatusValid,
            isWorkSettingValid = isWorkSettingValid,
            showWorkStartMissingError = showWorkStartError,
            workStartRequester = workStartRequester,
            showWorkEndMissingError = showWorkEndError,
            showWorkEndOrderError = showWorkRangeOrderError,
            showWorkDurationError = showWorkDurationError,
            workEndRequester = workEndRequester,
            ageTextState = ageTextState,
            genderState = genderState,
            submitAttemptsState = submitAttemptsState,
            occupationState = occupationState,
            employmentStatusState = employmentStatusState,
            employmentStatusOtherTextState = employmentStatusOtherTextState,
            typicalWorkHoursState = typicalWorkHoursState,
            workSettingState = workSettingState,
            workSettingOtherTextState = workSettingOtherTextState,
            workStartHourState = workStartHourState,
            workStartMinuteState = workStartMinuteState,
            workEndHourState = workEndHourState,
            workEndMinuteState = workEndMinuteState,
            panasRatings = panasRatings,
            isTimeValid = isTimeValid,
            firstMissingPanas = firstMissingPanas,
            erqRatings = erqRatings,
            allPanasAnswered = allPanasAnswered,
            firstMissingErq = firstMissingErq,
            allErqAnswered = allErqAnswered,
            mentalHealthConfirmationState = mentalHealthConfirmationState,
            selectedLanguage = selectedLanguage,
            consentConfirmationState = consentConfirmationState,
        )
    }
}

// Rethrows a throwable without a checked-exception declaration.
@Suppress("UNCHECKED_CAST")
private fun <T : Throwable> rethrow(t: Throwable): RuntimeException {
    // T is erased to its bound Throwable, so the cast cannot fail and t is thrown unchanged. The
    // function never returns, and its RuntimeException return type only lets a caller write it
    // after throw.
    throw t as T
}
