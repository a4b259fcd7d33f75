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

@Composable
private fun MentalHealthSection(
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
  // Yes/No labels reuse the mood question keys. exclusionError here needs all ERQ items answered,
  // while showError needs only a submit attempt.
  SingleChoiceQuestion(
    label = strings.get("questionnaire.consent.mental_health_question"),
    choices = listOf(true, false),
    selectedChoice = mentalHealthConfirmation.value,
    onChoiceSelected = { mentalHealthConfirmation.value = it },
    labelProvider = { valueIsTrue ->
      strings.get(
        if (valueIsTrue) {
          "questionnaire.mood_question.response.yes"
        } else {
          "questionnaire.mood_question.response.no"
        },
      )
    },
    showError = submitAttempted && mentalHealthConfirmation.value == null,
    exclusionError = (submitAttempted && allErqAnswered && mentalHealthConfirmation.value == null),
    submitAttempts = submitAttempts.value,
  )
  // Answering "no" shows this hint only after a submit attempt, not as soon as it is selected.
  if (submitAttempted && mentalHealthConfirmation.value == false) {
    Spacer(modifier = Modifier.height(StudySpacing.questionControlGap))
    Text(
      text = strings.get("questionnaire.consent.mental_health_exclusion_hint"),
      color = MaterialTheme.colorScheme.error,
      style = MaterialTheme.typography.labelSmall,
    )
  }
}

@Composable
private fun ConsentSection(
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
  PrivacyPolicyPdfButton(selectedLanguage = selectedLanguage)
  Spacer(modifier = Modifier.height(StudySpacing.instructionQuestionGap))
  // exclusionError applies only when all ERQ items are answered, mental health was confirmed with
  // "yes" and consent is still unanswered. showError applies after any submit attempt while the
  // answer is null.
  SingleChoiceQuestion(
    label = strings.get("questionnaire.consent.question"),
    choices = listOf(true, false),
    selectedChoice = consentConfirmation.value,
    onChoiceSelected = { consentConfirmation.value = it },
    labelProvider = { valueIsTrue ->
      strings.get(
        if (valueIsTrue) {
          "questionnaire.mood_question.response.yes"
        } else {
          "questionnaire.mood_question.response.no"
        },
      )
    },
    showError = submitAttempted && consentConfirmation.value == null,
    exclusionError = (submitAttempted && allErqAnswered &&
      mentalHealthConfirmation.value == true && consentConfirmation.value == null),
    submitAttempts = submitAttempts.value,
  )
  // Declining consent shows this hint only after a submit attempt.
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
 * Counts the attempt before checking canSubmit, then builds the response from the current state
 * and passes it to onSubmit only when submission is allowed.
 */
private fun submitEntryQuestionnaire(
  canSubmit: Boolean,
  roundedWorkStartHour: Int,
  roundedWorkEndHour: Int,
  onSubmit: (EntryQuestionnaireResponse) -> Unit,
  submitAttempts: MutableState<Int>,
  ageText: MutableState<String>,
  genderState: MutableState<Gender?>,
  occupationText: MutableState<String>,
  employmentStatusState: MutableState<EmploymentStatus?>,
  employmentStatusOtherText: MutableState<String>,
  typicalWorkHoursState: MutableState<TypicalWorkHours?>,
  workSettingState: MutableState<WorkSetting?>,
  workSettingOtherText: MutableState<String>,
  panasRatings: SnapshotStateMap<PanasItem, Int?>,
  erqRatings: SnapshotStateMap<ErqItem, Int?>,
) {
  // Every attempt is counted so validation hints appear even when submission is blocked.
  submitAttempts.value += 1
  // The !! and toInt() calls below throw if canSubmit is true while any field is null, any PANAS
  // or ERQ item is unrated, or the age text is not an integer, so canSubmit must cover all of
  // these.
  if (!canSubmit) return

  // Blank "other" texts become null and occupation is trimmed. PANAS and ERQ maps are built over
  // every enum entry, so each item must have a rating.
  onSubmit(
    EntryQuestionnaireResponse(
      age = ageText.value.toInt(),
      gender = genderState.value!!,
      occupation = occupationText.value.trim(),
      employmentStatus = employmentStatusState.value!!,
      employmentStatusOther = employmentStatusOtherText.value.takeIf { it.isNotBlank() },
      typicalWorkHours = typicalWorkHoursState.value!!,
      workSetting = workSettingState.value!!,
      workSettingOther = workSettingOtherText.value.takeIf { it.isNotBlank() },
      preferredWorkHoursStartHour = roundedWorkStartHour,
      preferredWorkHoursEndHour = roundedWorkEndHour,
      panas = PanasItem.entries.associateWith { panasRatings[it]!! },
      erq = ErqItem.entries.associateWith { erqRatings[it]!! },
    ),
  )
}
