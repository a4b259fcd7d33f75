/*
 * Shows a one-page questionnaire. The answers live in remembered Compose state and become a
 * PreEmaResponse only when the continue button passes validation. Completion flags are recomputed
 * from that state on every recomposition. They decide whether submission goes ahead and which
 * single question gets focusOnError, in screen order: emotions, work demand, activity, location.
 * Errors stay hidden until the first press, and the press count is also passed to each required
 * question as focusRequestCount.
 */
package app.bridato.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.models.Emotion
import app.bridato.domain.models.emotionQuestions
import app.bridato.domain.models.context.ActivityContext
import app.bridato.domain.models.context.ActivityType
import app.bridato.domain.models.context.LocationContext
import app.bridato.domain.models.context.LocationType
import app.bridato.domain.models.context.labelKey
import app.bridato.domain.models.ema.PreEmaResponse
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.ui.components.FixedScreenHeaderScaffold
import app.bridato.ui.components.LikertQuestion
import app.bridato.ui.components.ScreenTitleCard
import app.bridato.ui.components.SectionCard
import app.bridato.ui.components.SingleChoiceQuestion
import app.bridato.ui.theme.StudySpacing

/**
 * EMA questionnaire screen collecting emotion ratings and the current work, activity and location context.
 */
@Composable
fun EmaScreen(
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    syncStatus: SyncStatusSummary? = null,
    participantId: String? = null,
    onSubmit: (PreEmaResponse) -> Unit
) {
    val strings = LocalStringProvider.current
    // Counts presses of the continue button. At zero no error is shown. Every press changes the
    // value handed to focusRequestCount, even when nothing else changed.
    var submitAttempts by remember { mutableStateOf(0) }
    // A missing key means the emotion is unanswered, so completeness checks look for null rather
    // than a sentinel value.
    val emotionalRatings = remember { mutableStateMapOf<Emotion, Int>() }
    // Null means not yet rated. This rating is required by canSubmit.
    var workDemandRating by remember { mutableStateOf<Int?>(null) }
    // Optional: it is absent from canSubmit and is sent as null if never rated.
    var controllabilityRating by remember { mutableStateOf<Int?>(null) }
    var selectedActivity by remember { mutableStateOf<ActivityType?>(null) }
    var activityOtherText by remember { mutableStateOf("") }
    var selectedLocation by remember { mutableStateOf<LocationType?>(null) }
    var locationOtherText by remember { mutableStateOf("") }
    // Validation display is driven only by whether a submit was tried, not by which fields were
    // touched.
    val showValidation = submitAttempts > 0
    // True only when every entry in emotionQuestions has a rating. With an empty emotionQuestions
    // list, all returns true.
    val isEmotionSectionComplete = emotionQuestions.all { question -> emotionalRatings[question.emotion] != null }
    // Any non-OTHER choice is complete whatever the text. For example, OTHER with "  " is
    // incomplete because isNotBlank is false, while OTHER with "bus" is complete.
    val isActivityComplete = selectedActivity != null &&
        (selectedActivity != ActivityType.OTHER || activityOtherText.isNotBlank())
    val isLocationComplete = selectedLocation != null &&
        (selectedLocation != LocationType.OTHER || locationOtherText.isNotBlank())
    // Controllability is deliberately left out, so the form can be submitted without it.
    val canSubmit = isEmotionSectionComplete &&
        workDemandRating != null &&
        isActivityComplete &&
        isLocationComplete
    // This is the earliest unrated emotion in list order, or null when all are rated. It lets at
    // most one emotion question ask for focus.
    val firstMissingEmotion = emotionQuestions
        .firstOrNull { question -> emotionalRatings[question.emotion] == null }

    // Built on each recomposition from the current theme colors, fading from translucent
    // primaryContainer into the background.
    val gradientBrush = Brush.verticalGradient(
        listOf(MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.35f), MaterialTheme.colorScheme.background)
    )

    FixedScreenHeaderScaffold(
        selectedLanguage = selectedLanguage,
        onLanguageSelected = onLanguageSelected,
        backgroundBrush = gradientBrush,
        syncStatus = syncStatus,
        participantId = participantId
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            ScreenTitleCard(
                title = strings.get("ema.title"),
                subtitle = strings.get("ema.subtitle")
            )
            Spacer(modifier = Modifier.height(StudySpacing.screenContentTopGap))

            SectionCard(title = strings.get("ema.section.emotions")) {
                emotionQuestions.forEachIndexed { index, question ->
                    LikertQuestion(
                        question = buildAnnotatedString {
                        // The prompt is assembled as prefix, bold emotion label, then a literal
                        // question mark, all in one annotated string.
                        append(strings.get("ema.emotion_question.prefix"))
                        withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                            append(strings.get(question.labelKey))
                        }
                        append("?")
                    },
                        selectedValue = emotionalRatings[question.emotion],
                        onValueSelected = { value ->
                            emotionalRatings[question.emotion] = value
                        },
                        lowAnchor = strings.get("ema.anchor.low"),
                        highAnchor = strings.get("ema.anchor.high"),
                        showError = showValidation && emotionalRatings[question.emotion] == null,
                        focusOnError = showValidation && question == firstMissingEmotion,
                        focusRequestCount = submitAttempts
                    )
                    // The spacer is added only between questions, so the card has no trailing gap.
                    if (index != emotionQuestions.lastIndex) {
                        Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                    }
                }
            }
            Spacer(modifier = Modifier.height(StudySpacing.sectionGap))

            SectionCard(title = strings.get("ema.section.context")) {
                LikertQuestion(
                    question = buildAnnotatedString {
                        append(strings.get("ema.work_demand"))
                    },
                    selectedValue = workDemandRating,
                    onValueSelected = { value -> workDemandRating = value },
                    lowAnchor = strings.get("ema.anchor.low"),
                    highAnchor = strings.get("ema.anchor.high"),
                    showError = showValidation && workDemandRating == null,
                    focusOnError = showValidation && isEmotionSectionComplete && workDemandRating == null,
                    focusRequestCount = submitAttempts
                )
                Spacer(modifier = Modifier.height(StudySpacing.questionGap))

                LikertQuestion(
                    question = buildAnnotatedString { append(strings.get("ema.controllability")) },
                    selectedValue = controllabilityRating,
                    onValueSelected = { value -> controllabilityRating = value },
                    lowAnchor = strings.get("ema.anchor.low"),
                    highAnchor = strings.get("ema.anchor.high"),
                    required = false
                )
                Spacer(modifier = Modifier.height(StudySpacing.questionGap))

                SingleChoiceQuestion(
                    question = strings.get("ema.activity"),
                    options = ActivityType.entries,
                    selectedOption = selectedActivity,
                    onOptionSelected = { option -> selectedActivity = option },
                    labelMapper = { option -> strings.get(option.labelKey()) },
                    showError = showValidation && selectedActivity == null,
                    focusOnError = showValidation && isEmotionSectionComplete && workDemandRating != null &&
                        (selectedActivity == null || (selectedActivity == ActivityType.OTHER && activityOtherText.isBlank())),
                    focusRequestCount = submitAttempts,
                    freeTextValue = activityOtherText,
                    onFreeTextChanged = { activityOtherText = it },
                    otherTextError = showValidation && selectedActivity == ActivityType.OTHER && activityOtherText.isBlank()
                )
                Spacer(modifier = Modifier.height(StudySpacing.questionGap))

                SingleChoiceQuestion(
                    question = strings.get("ema.location"),
                    options = LocationType.entries,
                    selectedOption = selectedLocation,
                    onOptionSelected = { option -> selectedLocation = option },
                    labelMapper = { option -> strings.get(option.labelKey()) },
                    showError = showValidation && selectedLocation == null,
                    focusOnError = showValidation && isEmotionSectionComplete && workDemandRating != null && isActivityComplete &&
                        (selectedLocation == null || (selectedLocation == LocationType.OTHER && locationOtherText.isBlank())),
                    focusRequestCount = submitAttempts,
                    freeTextValue = locationOtherText,
                    onFreeTextChanged = { locationOtherText = it },
                    otherTextError = showValidation && selectedLocation == LocationType.OTHER && locationOtherText.isBlank()
                )
            }
            // Separates the context card from the continue button.
            Spacer(modifier = Modifier.height(StudySpacing.buttonGap))

            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    submitAttempts += 1
                    val rating = workDemandRating
                    val activity = selectedActivity
                    val location = selectedLocation
                    if (canSubmit && rating != null && activity != null && location != null) {
                        // The timestamp is taken at the moment of submission in epoch
                        // milliseconds. toMap copies the snapshot map so later edits do not alter
                        // the response. ifBlank turns blank free text into null.
                        onSubmit(
                            PreEmaResponse(
                                timestamp = System.currentTimeMillis(),
                                emotionalRatings = emotionalRatings.toMap(),
                                workDemand = rating,
                                controllability = controllabilityRating,
                                activity = ActivityContext(
                                    type = activity,
                                    freeText = activityOtherText.ifBlank { null }
                                ),
                                location = LocationContext(
                                    type = location,
                                    freeText = locationOtherText.ifBlank { null }
                                )
                            )
                        )
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) {
                // The button always shows the same label, and the click handler alone decides
                // whether onSubmit runs.
                Text(strings.get("common.continue"))
            }
        }
    }
}
