/*
 * Lays out the entry questionnaire as a single column of sections that hold no state of their own.
 * Every field arrives from the caller as a MutableState or SnapshotStateMap, and every validity or
 * error flag arrives already computed. Values flow down into the sections, which write user input
 * back into those shared holders, and the submit button hands the same holders to
 * submitEntryQuestionnaire. Later sections receive the completion flags of earlier ones:
 * demographic validity, then allPanasAnswered, then allErqAnswered. BringIntoViewRequester handles
 * are attached here or passed down, so specific targets can be scrolled into view later.
 */
package app.bridato.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.i18n.StringProvider
import app.bridato.domain.models.questionnaires.EmploymentStatus
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ErqItem
import app.bridato.domain.models.questionnaires.Gender
import app.bridato.domain.models.questionnaires.PanasItem
import app.bridato.domain.models.questionnaires.TypicalWorkHours
import app.bridato.domain.models.questionnaires.WorkSetting
import app.bridato.ui.components.ScreenTitleCard
import app.bridato.ui.components.SectionCard
import app.bridato.ui.theme.StudySpacing

// Body of the entry questionnaire: title card, demographics, PANAS, ERQ,
// mental health and consent sections, followed by the submit button.
@Composable
fun EntryQuestionnaireContent(
    strings: StringProvider,
    consentRequester: BringIntoViewRequester,
    canSubmit: Boolean,
    roundedWorkStartHour: Int?,
    roundedWorkEndHour: Int?,
    onSubmit: (EntryQuestionnaireResponse) -> Unit,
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
    panasRatings: SnapshotStateMap<PanasItem, Int>,
    isTimeValid: Boolean,
    firstMissingPanas: PanasItem?,
    erqRatings: SnapshotStateMap<ErqItem, Int>,
    allPanasAnswered: Boolean,
    firstMissingErq: ErqItem?,
    allErqAnswered: Boolean,
    mentalHealthConfirmationState: MutableState<Boolean?>,
    selectedLanguage: AppLanguage,
    consentConfirmationState: MutableState<Boolean?>,
) {
    // The column takes the full width but adds no scrolling of its own, so bring-into-view
    // requests from inside it depend on a scrollable ancestor to move anything.
    Column(modifier = Modifier.fillMaxWidth()) {
        // The title and subtitle are looked up by key in the StringProvider, so the text follows
        // whatever language that provider resolves.
        ScreenTitleCard(
            strings.get("questionnaire.entry.title"),
            strings.get("questionnaire.entry.subtitle"),
        )
        // screenContentTopGap separates the title card from the first section, while the later
        // blocks are mostly spaced with sectionGap.
        Spacer(Modifier.height(StudySpacing.screenContentTopGap))
        SectionCard(strings.get("questionnaire.entry.section.demographics")) {
            // Receives every demographic holder together with the requesters for age, occupation,
            // work start and work end, so each caller-computed error flag is passed next to the
            // field it concerns. The raw work hour and minute holders go only here and are not
            // given to the submit call.
            DemographicsSection(
                strings = strings,
                submitAttempted = submitAttempted,
                showAgeError = showAgeError,
                ageRequester = ageRequester,
                isAgeValid = isAgeValid,
                isOccupationValid = isOccupationValid,
                occupationRequester = occupationRequester,
                isEmploymentValid = isEmploymentValid,
                isWorkSettingValid = isWorkSettingValid,
                showWorkStartMissingError = showWorkStartMissingError,
                workStartRequester = workStartRequester,
                showWorkEndMissingError = showWorkEndMissingError,
                showWorkEndOrderError = showWorkEndOrderError,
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
            )
        }
        Spacer(Modifier.height(StudySpacing.sectionGap))
        SectionCard(strings.get("questionnaire.section.panas")) {
            // Besides its own ratings map and firstMissingPanas, panasSection gets all demographic
            // validity flags and isTimeValid. isEmploymentValid is passed under the name
            // isEmploymentStatusValid. genderState, typicalWorkHoursState and submitAttemptsState
            // are the same holders given to DemographicsSection, so a write in one section is seen
            // by the other.
            panasSection(
                strings = strings,
                panasRatings = panasRatings,
                submitAttempted = submitAttempted,
                isAgeValid = isAgeValid,
                isOccupationValid = isOccupationValid,
                isEmploymentStatusValid = isEmploymentValid,
                isWorkSettingValid = isWorkSettingValid,
                isTimeValid = isTimeValid,
                firstMissingPanas = firstMissingPanas,
                genderState = genderState,
                typicalWorkHoursState = typicalWorkHoursState,
                submitAttemptsState = submitAttemptsState,
            )
        }
        Spacer(Modifier.height(StudySpacing.buttonGap))
        SectionCard(strings.get("questionnaire.section.erq")) {
            // Gets the same demographic flags as panasSection, plus allPanasAnswered, so the ERQ
            // block is handed the PANAS completion state along with its own firstMissingErq.
            erqSection(
                strings = strings,
                erqRatings = erqRatings,
                submitAttempted = submitAttempted,
                isAgeValid = isAgeValid,
                isOccupationValid = isOccupationValid,
                isEmploymentStatusValid = isEmploymentValid,
                isWorkSettingValid = isWorkSettingValid,
                isTimeValid = isTimeValid,
                allPanasAnswered = allPanasAnswered,
                firstMissingErq = firstMissingErq,
                genderState = genderState,
                typicalWorkHoursState = typicalWorkHoursState,
                submitAttemptsState = submitAttemptsState,
            )
        }
        Spacer(Modifier.height(StudySpacing.sectionGap))
        // The consent block is scrolled into view when a submit attempt finds it incomplete.
        Column(modifier = Modifier.bringIntoViewRequester(consentRequester)) {
            SectionCard(strings.get("questionnaire.consent.mental_health_section")) {
                // Both this section and ConsentSection receive allErqAnswered, the last link in
                // the completion chain. The confirmation holders are Boolean?, so they can hold no
                // answer as well as yes or no.
                MentalHealthSection(
                    strings = strings,
                    submitAttempted = submitAttempted,
                    allErqAnswered = allErqAnswered,
                    mentalHealthConfirmation = mentalHealthConfirmationState,
                    submitAttempts = submitAttemptsState,
                )
            }
            Spacer(Modifier.height(StudySpacing.sectionGap))
            SectionCard(strings.get("questionnaire.consent.section")) {
                // ConsentSection is the only section given selectedLanguage. It also receives
                // mentalHealthConfirmationState, the same holder MentalHealthSection writes to, so
                // it sees that answer as it changes.
                ConsentSection(
                    strings = strings,
                    selectedLanguage = selectedLanguage,
                    submitAttempted = submitAttempted,
                    allErqAnswered = allErqAnswered,
                    consentConfirmation = consentConfirmationState,
                    mentalHealthConfirmation = mentalHealthConfirmationState,
                    submitAttempts = submitAttemptsState,
                )
            }
        }
        Spacer(Modifier.height(StudySpacing.sectionGap))
        // The click lambda is rebuilt only when canSubmit, either rounded hour or onSubmit
        // changes. The state holders and rating maps are captured as references rather than keys,
        // so the lambda keeps working with the same holder objects between rebuilds.
        Button(
            onClick = remember(canSubmit, roundedWorkStartHour, roundedWorkEndHour, onSubmit) {
                {
                    // The button is never disabled, so every click reaches this call, and
                    // canSubmit is passed through for submitEntryQuestionnaire to act on. Work
                    // times arrive only as the rounded start and end hours, and
                    // submitAttemptsState is the same counter every section above receives.
                    submitEntryQuestionnaire(
                        canSubmit = canSubmit,
                        roundedWorkStartHour = roundedWorkStartHour,
                        roundedWorkEndHour = roundedWorkEndHour,
                        onSubmit = onSubmit,
                        submitAttemptsState = submitAttemptsState,
                        ageTextState = ageTextState,
                        genderState = genderState,
                        occupationState = occupationState,
                        employmentStatusState = employmentStatusState,
                        employmentStatusOtherTextState = employmentStatusOtherTextState,
                        typicalWorkHoursState = typicalWorkHoursState,
                        workSettingState = workSettingState,
                        workSettingOtherTextState = workSettingOtherTextState,
                        panasRatings = panasRatings,
                        erqRatings = erqRatings,
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
        ) {
            // The button label comes from the same StringProvider as the rest of the screen.
            continueLabel(strings)
        }
    }
}
