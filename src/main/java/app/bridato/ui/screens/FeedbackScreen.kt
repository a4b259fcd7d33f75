/*
 * Collects a post-session questionnaire: one Likert rating per entry in emotionQuestions, four
 * ratings of the intervention, and an optional free-text comment, then hands the result to
 * onFinish as a PostEmaResponse. All answers live in remembered Compose state inside this
 * composable. Each recomposition recomputes whether the form is complete and which unanswered
 * question comes first on the page. Error hints and the focus target follow from submitAttempts,
 * which only the finish button changes. The language, sync status and participant id are passed
 * through to the header scaffold unchanged.
 */
package app.bridato.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.models.Emotion
import app.bridato.domain.models.emotionQuestions
import app.bridato.domain.models.ema.PostEmaResponse
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.ui.components.FixedScreenHeaderScaffold
import app.bridato.ui.components.LikertQuestion
import app.bridato.ui.components.QuestionLabel
import app.bridato.ui.components.ScreenTitleCard
import app.bridato.ui.components.SectionCard
import app.bridato.ui.theme.StudySpacing

/**
 * Feedback screen collecting emotion ratings, intervention feedback and optional comments.
 */
@Composable
fun FeedbackScreen(
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    syncStatus: SyncStatusSummary? = null,
    participantId: String? = null,
    onFinish: (PostEmaResponse) -> Unit,
) {
    // Every visible text is looked up by key from this provider, including the question prefix and
    // the Likert anchor labels.
    val strings = LocalStringProvider.current

    // Number of finish attempts; validation hints appear after the first one
    var submitAttempts by remember { mutableStateOf(0) }
    // An emotion with no key in this map counts as unanswered, so the map starts empty and only
    // gains entries as the participant taps ratings.
    val emotionalRatings = remember { mutableStateMapOf<Emotion, Int>() }
    // The four intervention ratings use null to mean not yet answered; canFinish and the error
    // flags test exactly that.
    var likingRating by remember { mutableStateOf<Int?>(null) }
    var helpfulnessRating by remember { mutableStateOf<Int?>(null) }
    var appropriatenessRating by remember { mutableStateOf<Int?>(null) }
    var disruptionRating by remember { mutableStateOf<Int?>(null) }
    // The comment starts empty and is never required; only the finish handler turns a blank value
    // into null.
    var additionalComments by remember { mutableStateOf("") }

    // Derived on every recomposition, so the hints stay off until the first press and stay on
    // afterwards.
    val submitAttempted = submitAttempts > 0

    // Determine completeness
    val emotionsComplete = emotionQuestions.all { emotionalRatings[it.emotion] != null }
    // The comment plays no part here. For example, if every emotion and three of the four ratings
    // are set but disruptionRating is still null, canFinish is false.
    val canFinish = emotionsComplete &&
            likingRating != null &&
            helpfulnessRating != null &&
            appropriatenessRating != null &&
            disruptionRating != null

    // Returns null once every emotion is answered, and then no emotion question gets focusOnError.
    val firstMissingEmotion = emotionQuestions.firstOrNull { emotionalRatings[it.emotion] == null }

    // The background fades vertically from secondaryContainer at 35% alpha to the normal
    // background colour.
    FixedScreenHeaderScaffold(
        selectedLanguage = selectedLanguage,
        onLanguageSelected = onLanguageSelected,
        backgroundBrush = Brush.verticalGradient(
            colors = listOf(
                MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.35f),
                MaterialTheme.colorScheme.background,
            ),
        ),
        syncStatus = syncStatus,
        participantId = participantId,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            ScreenTitleCard(
                title = strings.get("feedback.title"),
                subtitle = strings.get("feedback.subtitle"),
            )

            Spacer(modifier = Modifier.height(StudySpacing.screenContentTopGap))
            SectionCard(title = strings.get("feedback.section.emotions")) {
                // Questions appear in the order of emotionQuestions, which is also the order
                // firstOrNull uses to choose the first missing one.
                emotionQuestions.forEachIndexed { index, question ->
                    LikertQuestion(
                        question = buildAnnotatedString {
                            append(strings.get("ema.emotion_question.prefix"))
                            // Only the emotion label is semibold, so it stands out between the
                            // shared prefix and the question mark.
                            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                                append(strings.get(question.labelKey))
                            }
                            // The question mark is appended as a literal and is not looked up by
                            // key.
                            append("?")
                        },
                        lowAnchor = strings.get("ema.anchor.low"),
                        highAnchor = strings.get("ema.anchor.high"),
                        selectedValue = emotionalRatings[question.emotion],
                        onValueSelected = { emotionalRatings[question.emotion] = it },
                        showError = submitAttempted && emotionalRatings[question.emotion] == null,
                        focusOnError = submitAttempted && question == firstMissingEmotion,
                        focusRequestCount = submitAttempts,
                    )
                    // A spacer goes only between questions, so n questions get n-1 gaps and the
                    // last one sits flush with the card's end.
                    if (index != emotionQuestions.lastIndex) {
                        Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                    }
                }
            }

            Spacer(modifier = Modifier.height(StudySpacing.sectionGap))
            // Each question below repeats the null checks of all the questions before it, so that
            // only the first unanswered one has focusOnError set.
            SectionCard(title = strings.get("feedback.section.feedback")) {
                // focusOnError here needs every emotion to be answered first, so a missing emotion
                // always takes the focus ahead of this rating.
                LikertQuestion(
                    question = buildAnnotatedString { append(strings.get("feedback.liking")) },
                    lowAnchor = strings.get("ema.anchor.low"),
                    highAnchor = strings.get("ema.anchor.high"),
                    selectedValue = likingRating,
                    onValueSelected = { likingRating = it },
                    showError = submitAttempted && likingRating == null,
                    focusOnError = submitAttempted && emotionsComplete && likingRating == null,
                    focusRequestCount = submitAttempts,
                )
                Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                LikertQuestion(
                    question = buildAnnotatedString { append(strings.get("feedback.helpfulness")) },
                    lowAnchor = strings.get("ema.anchor.low"),
                    highAnchor = strings.get("ema.anchor.high"),
                    selectedValue = helpfulnessRating,
                    onValueSelected = { helpfulnessRating = it },
                    showError = submitAttempted && helpfulnessRating == null,
                    focusOnError = submitAttempted && emotionsComplete && likingRating != null &&
                            helpfulnessRating == null,
                    focusRequestCount = submitAttempts,
                )
                Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                // Unlike the other three ratings, the high end of this scale uses the
                // feedback.anchor.very_well label instead of ema.anchor.high.
                LikertQuestion(
                    question = buildAnnotatedString { append(strings.get("feedback.appropriateness")) },
                    lowAnchor = strings.get("ema.anchor.low"),
                    highAnchor = strings.get("feedback.anchor.very_well"),
                    selectedValue = appropriatenessRating,
                    onValueSelected = { appropriatenessRating = it },
                    showError = submitAttempted && appropriatenessRating == null,
                    focusOnError = submitAttempted && emotionsComplete && likingRating != null &&
                            helpfulnessRating != null && appropriatenessRating == null,
                    focusRequestCount = submitAttempts,
                )
                Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                // This is the last link in the focus chain, so it is targeted only when every
                // earlier rating on the page is set.
                LikertQuestion(
                    question = buildAnnotatedString { append(strings.get("feedback.disruption")) },
                    lowAnchor = strings.get("ema.anchor.low"),
                    highAnchor = strings.get("ema.anchor.high"),
                    selectedValue = disruptionRating,
                    onValueSelected = { disruptionRating = it },
                    showError = submitAttempted && disruptionRating == null,
                    focusOnError = submitAttempted && emotionsComplete && likingRating != null &&
                            helpfulnessRating != null && appropriatenessRating != null && disruptionRating == null,
                    focusRequestCount = submitAttempts,
                )
                Spacer(modifier = Modifier.height(StudySpacing.questionGap))
                // Marked as not required, which matches the comment being left out of canFinish
                // and showing no error hint.
                QuestionLabel(text = AnnotatedString(strings.get("feedback.comments")), required = false)
                Spacer(modifier = Modifier.height(StudySpacing.questionControlGap))
                // Fixed at 120 dp tall, so longer comments scroll inside the field instead of
                // growing the page.
                OutlinedTextField(
                    value = additionalComments,
                    onValueChange = { additionalComments = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    placeholder = { Text(strings.get("feedback.comments.placeholder")) },
                )
            }

            Spacer(modifier = Modifier.height(StudySpacing.buttonGap))
            // Every press increments submitAttempts, including failed ones, so the validation
            // hints switch on and each LikertQuestion receives a new focusRequestCount. The !!
            // below relies on canFinish having been true for the same rating values this
            // composition read, and a blank comment is sent as null.
            Button(
                onClick = {
                    submitAttempts = submitAttempts + 1
                    if (!canFinish) return@Button
                    onFinish(
                        PostEmaResponse(
                            timestamp = System.currentTimeMillis(),
                            emotions = emotionalRatings.toMap(),
                            liking = likingRating!!,
                            helpfulness = helpfulnessRating!!,
                            appropriateness = appropriatenessRating!!,
                            disruption = disruptionRating!!,
                            comments = additionalComments.takeIf { it.isNotBlank() },
                        ),
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                ),
            ) {
                // The button is always enabled, so an incomplete form can still be pressed. That
                // press is how the error hints get switched on.
                Text(strings.get("common.finish"))
            }
        }
    }
}
