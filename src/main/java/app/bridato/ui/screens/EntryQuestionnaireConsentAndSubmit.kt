/*
 * Renders the last two yes/no questions of the entry questionnaire, on mental health and on
 * consent, and turns the collected form state into a response when the user submits. Both sections
 * read and write MutableState holders owned by the caller, where null means unanswered. They also
 * share the submit attempt counter, so errors, hints and focus react only after the user has tried
 * to submit. submitEntryQuestionnaire first raises that counter. Then, if the caller's canSubmit
 * allows it, it reads every state holder and rating map into one EntryQuestionnaireResponse and
 * passes it to onSubmit.
 */
package app.bridato.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
import app.bridato.ui.components.PrivacyPolicyPdfButton
import app.bridato.ui.components.SingleChoiceQuestion
import app.bridato.ui.theme.StudySpacing

/**
 * The answer lives in mentalHealthConfirmation, which this section both reads and writes.
 * submitAttempts is passed on as focusRequestCount, so each further attempt hands
 * SingleChoiceQuestion a new value even when the other flags stay the same.
 */
@Composable
fun MentalHealthSection(
  strings: StringProvider,
  submitAttempted: Boolean,
  allErqAnswered: Boolean,
  mentalHealthConfirmation: MutableState<Boolean?>,
  submitAttempts: MutableState<Int>,
) {
  Text(
    text = strings.get("questionnaire.consent.mental_health_statement"),
    style = MaterialTheme.typography.bodyMedium,
  )
  Spacer(modifier = Modifier.height(StudySpacing.instructionQuestionGap))
  // Yes/No labels use the common keys. focusOnError here needs all ERQ items answered,
  // while showError needs only a submit attempt.
  SingleChoiceQuestion(
    question = strings.get("questionnaire.consent.mental_health_question"),
    options = listOf(true, false),
    selectedOption = mentalHealthConfirmation.value,
    onOptionSelected = { mentalHealthConfirmation.value = it },
    labelMapper = { valueIsTrue ->
      strings.get(
        if (valueIsTrue) {
          "common.yes"
        } else {
          "common.no"
        },
      )
    },
    showError = submitAttempted && mentalHealthConfirmation.value == null,
    focusOnError = (submitAttempted && allErqAnswered && mentalHealthConfirmation.value == null),
    focusRequestCount = submitAttempts.value,
  )
  // A "no" shows the exclusion hint only after a submit attempt. A "no" chosen before any attempt
  // shows nothing, and a null answer is covered by showError instead.
  if (submitAttempted && mentalHealthConfirmation.value == false) {
    Spacer(modifier = Modifier.height(StudySpacing.questionControlGap))
    Text(
      text = strings.get("questionnaire.consent.mental_health_exclusion_hint"),
      color = MaterialTheme.colorScheme.error,
      style = MaterialTheme.typography.labelSmall,
    )
  }
}

/**
 * mentalHealthConfirmation is only read here, to decide focus. This section writes only
 * consentConfirmation.
 */
@Composable
fun ConsentSection(
  strings: StringProvider,
  selectedLanguage: AppLanguage,
  submitAttempted: Boolean,
  allErqAnswered: Boolean,
  consentConfirmation: MutableState<Boolean?>,
  mentalHealthConfirmation: MutableState<Boolean?>,
  submitAttempts: MutableState<Int>,
) {
  Text(
    text = strings.get("questionnaire.consent.text"),
    style = MaterialTheme.typography.bodyMedium,
  )
  Spacer(modifier = Modifier.height(StudySpacing.instructionQuestionGap))
  // The privacy policy button is the only use of selectedLanguage in this section.
  PrivacyPolicyPdfButton(selectedLanguage = selectedLanguage)
  Spacer(modifier = Modifier.height(StudySpacing.instructionQuestionGap))
  // focusOnError applies only when all ERQ items are answered, mental health was confirmed with
  // "yes" and consent is still unanswered. showError applies after any submit attempt while the
  // answer is null.
  SingleChoiceQuestion(
    question = strings.get("questionnaire.consent.question"),
    options = listOf(true, false),
    selectedOption = consentConfirmation.value,
    onOptionSelected = { consentConfirmation.value = it },
    labelMapper = { valueIsTrue ->
      strings.get(
        if (valueIsTrue) {
          "common.yes"
        } else {
          "common.no"
        },
      )
    },
    showError = submitAttempted && consentConfirmation.value == null,
    focusOnError = (submitAttempted && allErqAnswered &&
      mentalHealthConfirmation.value == true && consentConfirmation.value == null),
    focusRequestCount = submitAttempts.value,
  )
  // This mirrors the mental health hint: it appears only after a submit attempt with an explicit
  // "no".
  if (submitAttempted && consentConfirmation.value == false) {
    Spacer(modifier = Modifier.height(StudySpacing.questionControlGap))
    Text(
      text = strings.get("questionnaire.consent.required_hint"),
      color = MaterialTheme.colorScheme.error,
      style = MaterialTheme.typography.labelSmall,
    )
  }
}

/**
 * This is a plain function, not a composable, so a click handler can call it. When canSubmit is
 * true, the caller must already guarantee that the age text parses as an Int, every choice and
 * rounded hour is non-null, and every PANAS and ERQ item has a rating. Otherwise toInt or one of
 * the !! operators throws while the response is being built. For example, a work setting text of
 * "Home office" with a setting other than OTHER becomes null, and an occupation of "  nurse "
 * becomes "nurse".
 */
fun submitEntryQuestionnaire(
  canSubmit: Boolean,
  roundedWorkStartHour: Int?,
  roundedWorkEndHour: Int?,
  onSubmit: (EntryQuestionnaireResponse) -> Unit,
  submitAttemptsState: MutableState<Int>,
  ageTextState: MutableState<String>,
  genderState: MutableState<Gender?>,
  occupationState: MutableState<String>,
  employmentStatusState: MutableState<EmploymentStatus?>,
  employmentStatusOtherTextState: MutableState<String>,
  typicalWorkHoursState: MutableState<TypicalWorkHours?>,
  workSettingState: MutableState<WorkSetting?>,
  workSettingOtherTextState: MutableState<String>,
  panasRatings: SnapshotStateMap<PanasItem, Int>,
  erqRatings: SnapshotStateMap<ErqItem, Int>,
) {
  // Every attempt is counted so validation hints appear even when submission is blocked.
  submitAttemptsState.value += 1
  // When blocked, the function changes nothing but the counter and never calls onSubmit.
  if (!canSubmit) return

  // "Other" texts are kept only while OTHER is chosen, blank ones become null, and occupation is
  // trimmed. PANAS and ERQ maps are built over every enum entry, so each item must have a rating.
  onSubmit(
    EntryQuestionnaireResponse(
      age = ageTextState.value.toInt(),
      gender = genderState.value!!,
      occupation = occupationState.value.trim(),
      employmentStatus = employmentStatusState.value!!,
      employmentStatusOtherText = employmentStatusOtherTextState.value
        .takeIf { it.isNotBlank() && employmentStatusState.value == EmploymentStatus.OTHER },
      typicalWorkHours = typicalWorkHoursState.value!!,
      workSetting = workSettingState.value!!,
      workSettingOtherText = workSettingOtherTextState.value
        .takeIf { it.isNotBlank() && workSettingState.value == WorkSetting.OTHER },
      workStartHour = roundedWorkStartHour!!,
      workEndHour = roundedWorkEndHour!!,
      panasRatings = PanasItem.entries.associateWith { panasRatings[it]!! },
      erqRatings = ErqItem.entries.associateWith { erqRatings[it]!! },
    ),
  )
}
