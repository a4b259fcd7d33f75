/*
 * Shows one intervention exercise as a single card: the localized title and instructions, optional
 * steps and a fixed notice, then the input sections that the exercise's uiType selects, an
 * optional completion prompt and a finish button. Slider, text and choice values live only in this
 * composable's state. They are never handed to onComplete, which takes no arguments. Countdown
 * state is keyed on the exercise id. A LaunchedEffect ticks it down once per second, and only
 * after the user taps Start in a timer or breathing section.
 */
package app.bridato.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.models.intervention.ExerciseUiType
import app.bridato.domain.models.intervention.Intervention
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.ui.components.BreathingPacedSection
import app.bridato.ui.components.BreathingSimpleSection
import app.bridato.ui.components.ChoiceChipGroup
import app.bridato.ui.components.ExerciseSteps
import app.bridato.ui.components.ExerciseTextField
import app.bridato.ui.components.FixedScreenHeaderScaffold
import app.bridato.ui.components.GuidedReflectionSection
import app.bridato.ui.components.SliderSection
import app.bridato.ui.components.TimerSection
import app.bridato.ui.theme.StudySpacing
import kotlinx.coroutines.delay

/**
 * Entry point for the screen. The caller supplies the intervention and the completion callback,
 * while language, sync status and participant id pass straight through to the header scaffold.
 */
@Composable
fun InterventionScreen(
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    syncStatus: SyncStatusSummary? = null,
    participantId: String? = null,
    intervention: Intervention,
    onComplete: () -> Unit
) {
    // Every visible text in this screen is resolved through this provider. That includes exercise
    // fields such as title, instructions, steps and labels, which are looked up by key rather than
    // shown as raw text.
    val strings = LocalStringProvider.current
    // ---- Session-only input state ----
    // Timer state is reset whenever the exercise id changes.
    val exercise = intervention.exercise
    // Starts at the slider's configured minimum, for example 1 for a 1..10 slider, or at 0 when
    // there is no slider config. The remember has no key, so if a different exercise is later
    // shown in the same composition, the previous value is kept.
    var sliderValue by remember { mutableFloatStateOf(exercise.sliderConfig?.min?.toFloat() ?: 0f) }
    // Holds one entry per text field key, and a field shows an empty string until it is edited.
    // Two fields with the same key would share one value.
    val textValues = remember { mutableStateMapOf<String, String>() }
    // One selection shared by whichever choice UI is shown, either GUIDED_REFLECTION or a chip
    // group. It starts with nothing selected and is not reset when the exercise changes.
    var selectedChoiceKey by remember { mutableStateOf<String?>(null) }
    // Keyed on exercise.id, so switching exercises resets the countdown to the new duration. Null
    // when the exercise has no duration, and then every timer section below is skipped.
    var remainingSeconds by remember(exercise.id) { mutableStateOf(exercise.durationSeconds) }
    // A countdown is needed only when a duration exists and the uiType is one of the four timed
    // kinds. Any other uiType ignores durationSeconds entirely.
    val requiresTimer = exercise.durationSeconds != null && (
        exercise.uiType == ExerciseUiType.TIMER_AND_TEXT ||
            exercise.uiType == ExerciseUiType.TIMER_ONLY ||
            exercise.uiType == ExerciseUiType.BREATHING_PACED ||
            exercise.uiType == ExerciseUiType.BREATHING_SIMPLE
        )
    // The timer only runs after an explicit Start tap.
    var timerStarted by remember(exercise.id) { mutableStateOf(false) }
    val timerFinished = !requiresTimer || (remainingSeconds ?: 0) <= 0

    // The effect restarts whenever the exercise, the timer requirement or the started flag
    // changes. Compose cancels the running loop when a key changes or when the screen leaves
    // composition.
    LaunchedEffect(exercise.id, requiresTimer, timerStarted) {
        // Nothing ticks until Start sets timerStarted, so the full duration stays on screen until
        // then.
        if (requiresTimer && timerStarted) {
            // Null is read as 0, which stops the loop at once. With a duration of 3 the values go
            // 3, 2, 1, 0 over about three seconds, and then the loop ends.
            while ((remainingSeconds ?: 0) > 0) {
                delay(1000)
                // Each write to this state recomposes the timer or breathing section with the new
                // remaining time.
                remainingSeconds = (remainingSeconds ?: 0) - 1
            }
        }
    }

    // ---- Colour ----
    val backgroundBrush = Brush.verticalGradient(
        listOf(
            MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.35f),
            MaterialTheme.colorScheme.background
        )
    )

    // The scaffold draws the header and language switch, and this screen fills in its content.
    FixedScreenHeaderScaffold(
        selectedLanguage = selectedLanguage,
        onLanguageSelected = onLanguageSelected,
        backgroundBrush = backgroundBrush,
        syncStatus = syncStatus,
        participantId = participantId
    ) {
        // Centers the content column so that it stays in the middle on screens wider than its
        // width limit.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // Width is capped at 960dp. On narrower screens the column simply fills the available
            // width.
            Column(
                modifier = Modifier
                    .widthIn(max = 960.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Every piece of exercise content, including the finish button, sits inside this
                // one raised card.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                    elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                ) {
                    // Fixed spacing between sections comes from StudySpacing, so sections shown or
                    // hidden per uiType keep even gaps.
                    Column(
                        modifier = Modifier.padding(StudySpacing.cardPadding),
                        verticalArrangement = Arrangement.spacedBy(StudySpacing.sectionGap),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = strings.get(exercise.title),
                            style = MaterialTheme.typography.titleLarge
                        )
                        // The blank check runs on the raw shortDescription value before any
                        // lookup. If it is non-blank, both translated texts are joined with a
                        // single space, short description first.
                        Text(
                            text = if (exercise.shortDescription.isNotBlank()) {
                                "${strings.get(exercise.shortDescription)} ${strings.get(exercise.instructions)}"
                            } else {
                                // With a blank shortDescription, the instructions are shown alone.
                                strings.get(exercise.instructions)
                            },
                            style = MaterialTheme.typography.bodyLarge
                        )
                        // The steps list appears only when the exercise has at least one step, and
                        // each step is translated before it is passed in.
                        if (exercise.steps.isNotEmpty()) {
                            ExerciseSteps(exercise.steps.map { strings.get(it) })
                        }
                        // Shown for every uiType, including read-only exercises that have no
                        // inputs at all.
                        Text(
                            text = strings.get("intervention.input_not_stored"),
                            style = MaterialTheme.typography.bodySmall,
                            fontStyle = FontStyle.Italic,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )

                        // ---- Branch by uiType → render only the needed sections ----
                        when (exercise.uiType) {
                            // These types add no input section, so the card goes straight from the
                            // notice to the completion prompt and the button.
                            ExerciseUiType.READ_ONLY,
                            ExerciseUiType.NONE -> {
                                // instructions already in the layout — nothing else
                            }
                            // Writes into the same selectedChoiceKey that the chip groups use.
                            ExerciseUiType.GUIDED_REFLECTION -> {
                                GuidedReflectionSection(
                                    options = exercise.choiceOptions,
                                    selectedChoiceKey = selectedChoiceKey,
                                    onChoiceSelected = { selectedChoiceKey = it }
                                )
                            }
                            // Only the first text field is rendered. Any further fields are
                            // ignored, and if the list is empty no field is shown.
                            ExerciseUiType.SINGLE_TEXT_ENTRY -> {
                                // firstOrNull avoids an exception when textFields is empty.
                                val field = exercise.textFields.firstOrNull()
                                if (field != null) {
                                    // A blank placeholder is passed as an empty string without a
                                    // lookup. Otherwise it is translated like the label.
                                    ExerciseTextField(
                                        label = strings.get(field.label),
                                        placeholder = if (field.placeholder.isNotBlank()) strings.get(field.placeholder) else "",
                                        value = textValues[field.key].orEmpty(),
                                        onValueChange = { textValues[field.key] = it },
                                        singleLine = field.singleLine
                                    )
                                }
                            }
                            // Every text field is rendered in list order. The chip group follows
                            // only if there are choice options.
                            ExerciseUiType.MULTI_TEXT_ENTRY -> {
                                // Each field reads and writes textValues under its own key.
                                exercise.textFields.forEach { field ->
                                    ExerciseTextField(
                                        label = strings.get(field.label),
                                        placeholder = if (field.placeholder.isNotBlank()) strings.get(field.placeholder) else "",
                                        value = textValues[field.key].orEmpty(),
                                        onValueChange = { textValues[field.key] = it },
                                        singleLine = field.singleLine
                                    )
                                }
                                // With an empty options list, no chip group is drawn at all.
                                if (exercise.choiceOptions.isNotEmpty()) {
                                    ChoiceChipGroup(
                                        options = exercise.choiceOptions,
                                        selectedChoiceKey = selectedChoiceKey,
                                        onChoiceSelected = { selectedChoiceKey = it }
                                    )
                                }
                            }
                            // The slider is shown only when sliderConfig is present, and the text
                            // fields are rendered either way.
                            ExerciseUiType.SLIDER_AND_TEXT -> {
                                // The slider's min and max come from the config. The state's
                                // starting value was taken from the same min on first composition.
                                exercise.sliderConfig?.let { slider ->
                                    SliderSection(
                                        label = strings.get(slider.label),
                                        min = slider.min,
                                        max = slider.max,
                                        minLabel = strings.get(slider.minLabel),
                                        maxLabel = strings.get(slider.maxLabel),
                                        sliderValue = sliderValue,
                                        onValueChange = { sliderValue = it }
                                    )
                                }
                                // Text fields come after the slider, in list order.
                                exercise.textFields.forEach { field ->
                                    ExerciseTextField(
                                        label = strings.get(field.label),
                                        placeholder = if (field.placeholder.isNotBlank()) strings.get(field.placeholder) else "",
                                        value = textValues[field.key].orEmpty(),
                                        onValueChange = { textValues[field.key] = it },
                                        singleLine = field.singleLine
                                    )
                                }
                            }
                            // This needs both a duration and a non-null countdown. If either is
                            // missing, the branch draws nothing.
                            ExerciseUiType.TIMER_ONLY -> {
                                if (exercise.durationSeconds != null) {
                                    // The smart-cast value of remainingSeconds is passed down, so
                                    // the section always receives a non-null number.
                                    remainingSeconds?.let {
                                        // The section gets both the total and the remaining
                                        // seconds, and its Start button flips timerStarted, which
                                        // launches the countdown effect.
                                        TimerSection(
                                            totalSeconds = exercise.durationSeconds,
                                            remainingSeconds = it,
                                            timerStarted = timerStarted,
                                            onStartTimer = { timerStarted = true }
                                        )
                                    }
                                }
                            }
                            // This is the same timer as TIMER_ONLY, with text fields below it.
                            ExerciseUiType.TIMER_AND_TEXT -> {
                                // Without a duration the timer is skipped, but the text fields
                                // below are still shown.
                                if (exercise.durationSeconds != null) {
                                    remainingSeconds?.let {
                                        // This shares the screen-wide timerStarted and
                                        // remainingSeconds, so there is one countdown per
                                        // exercise.
                                        TimerSection(
                                            totalSeconds = exercise.durationSeconds,
                                            remainingSeconds = it,
                                            timerStarted = timerStarted,
                                            onStartTimer = { timerStarted = true }
                                        )
                                    }
                                }
                                // Fields are rendered whether or not the timer has finished.
                                exercise.textFields.forEach { field ->
                                    ExerciseTextField(
                                        label = strings.get(field.label),
                                        placeholder = if (field.placeholder.isNotBlank()) strings.get(field.placeholder) else "",
                                        value = textValues[field.key].orEmpty(),
                                        onValueChange = { textValues[field.key] = it },
                                        singleLine = field.singleLine
                                    )
                                }
                            }
                            // The chips come before the text fields, and are omitted when there
                            // are no options.
                            ExerciseUiType.CHOICE_AND_TEXT -> {
                                if (exercise.choiceOptions.isNotEmpty()) {
                                    // Selection goes into the shared selectedChoiceKey.
                                    ChoiceChipGroup(
                                        options = exercise.choiceOptions,
                                        selectedChoiceKey = selectedChoiceKey,
                                        onChoiceSelected = { selectedChoiceKey = it }
                                    )
                                }
                                // Every text field is listed after the chips.
                                exercise.textFields.forEach { field ->
                                    ExerciseTextField(
                                        label = strings.get(field.label),
                                        placeholder = if (field.placeholder.isNotBlank()) strings.get(field.placeholder) else "",
                                        value = textValues[field.key].orEmpty(),
                                        onValueChange = { textValues[field.key] = it },
                                        singleLine = field.singleLine
                                    )
                                }
                            }
                            // This needs a breathingConfig as well as a duration. Without the
                            // config nothing is drawn, and no Start button means the countdown
                            // never begins.
                            ExerciseUiType.BREATHING_PACED -> {
                                exercise.breathingConfig?.let { config ->
                                    if (exercise.durationSeconds != null) {
                                        // The breathing pacing comes from config, and the
                                        // countdown, total and start callback follow the same
                                        // pattern as the timer sections.
                                        remainingSeconds?.let {
                                            // Its Start button uses the same timerStarted flag
                                            // that the LaunchedEffect watches.
                                            BreathingPacedSection(
                                                config = config,
                                                totalDurationSeconds = exercise.durationSeconds,
                                                remainingSeconds = it,
                                                timerStarted = timerStarted,
                                                onStartTimer = { timerStarted = true }
                                            )
                                        }
                                    }
                                }
                            }
                            // This is like BREATHING_PACED but needs no breathing config, only a
                            // duration.
                            ExerciseUiType.BREATHING_SIMPLE -> {
                                if (exercise.durationSeconds != null) {
                                    // Skipped while remainingSeconds is null, which only happens
                                    // when there is no duration.
                                    remainingSeconds?.let {
                                        // The remaining time comes from the shared countdown, and
                                        // the Start tap begins it.
                                        BreathingSimpleSection(
                                            totalDurationSeconds = exercise.durationSeconds,
                                            remainingSeconds = it,
                                            timerStarted = timerStarted,
                                            onStartTimer = { timerStarted = true }
                                        )
                                    }
                                }
                            }
                        }

                        // The completion prompt is optional and drawn only when the exercise
                        // defines one. It is translated and shown in bold just above the button.
                        exercise.completionPrompt?.let { prompt ->
                            Text(
                                text = strings.get(prompt),
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = FontWeight.Bold,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }

                        // onComplete is passed straight through. The button sets no enabled
                        // condition, so it does not wait for the timer or for any input.
                        Button(
                            onClick = onComplete,
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary
                            )
                        ) {
                            // The label is a fixed string key, the same for every exercise.
                            Text(strings.get("intervention.finish_exercise"))
                        }
                    }
                }
            }
        }
    }
}
