/*
 * Compose building blocks for an exercise screen: a numbered step list, an optional single-choice
 * reflection prompt, a labelled text field, an integer slider, a countdown timer and two breathing
 * layouts that wrap that timer. The caller owns the countdown, the selection, the text and the
 * slider value, and gets changes back only through callbacks. BreathingPacedSection is the only
 * part that keeps its own state: a breathing phase cycle driven by a coroutine once the timer
 * starts. Most visible text is fetched by key from LocalStringProvider.
 */
package app.bridato.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.bridato.domain.models.intervention.BreathingConfig
import app.bridato.domain.models.intervention.ChoiceOption
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.ui.theme.StudySpacing
import kotlinx.coroutines.delay

/**
 * Shows a heading, then one row per step numbered from index + 1, so index 0 shows "1.". An empty
 * list leaves only the heading.
 */
@Composable
fun ExerciseSteps(steps: List<String>) {
    val strings = LocalStringProvider.current
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = strings.get("intervention.steps"),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        steps.forEachIndexed { index, step ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The fixed 24dp slot gives each number the same width, so the step texts start in
                // one column.
                Box(
                    modifier = Modifier.size(24.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "${index + 1}.",
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // The weight lets the step text take the rest of the row and wrap inside it.
                Text(
                    text = step,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Returns before anything is emitted when there are no options, so the prompt heading never
 * appears on its own.
 */
@Composable
fun GuidedReflectionSection(
    options: List<ChoiceOption>,
    selectedChoiceKey: String?,
    onChoiceSelected: (String) -> Unit,
) {
    if (options.isEmpty()) return
    val strings = LocalStringProvider.current
    Column(verticalArrangement = Arrangement.spacedBy(StudySpacing.sectionTitleContentGap)) {
        Text(
            text = strings.get("intervention.optional_prompt"),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        ChoiceChipGroup(
            options = options,
            selectedChoiceKey = selectedChoiceKey,
            onChoiceSelected = onChoiceSelected,
        )
    }
}

/**
 * Single-select chips that do not change their own selection. A chip shows as selected only when
 * its key equals selectedChoiceKey, so a null key selects none. A tap only reports option.key, and
 * the caller must pass that key back for the highlight to move. option.label is a string key
 * resolved through the provider.
 */
@Composable
fun ChoiceChipGroup(
    options: List<ChoiceOption>,
    selectedChoiceKey: String?,
    onChoiceSelected: (String) -> Unit,
) {
    val strings = LocalStringProvider.current
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(StudySpacing.choiceChipHorizontalGap),
        verticalArrangement = Arrangement.spacedBy(StudySpacing.choiceChipVerticalGap),
    ) {
        // Setting the minimum interactive size to 0.dp drops the extra touch padding around each
        // chip, so only the FlowRow gaps space them.
        CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 0.dp) {
            options.forEach { option ->
                val selected = selectedChoiceKey == option.key
                // The border switches from outlineVariant to primary on the same key match that
                // sets selected.
                FilterChip(
                    selected = selected,
                    onClick = { onChoiceSelected(option.key) },
                    label = { Text(strings.get(option.label)) },
                    shape = RoundedCornerShape(16.dp),
                    elevation =
                        FilterChipDefaults.filterChipElevation(
                            hoveredElevation = 0.5.dp,
                        ),
                    border = FilterChipDefaults.filterChipBorder(
                        enabled = true,
                        selected = selectedChoiceKey == option.key,
                        borderColor = MaterialTheme.colorScheme.outlineVariant,
                        selectedBorderColor = MaterialTheme.colorScheme.primary,
                    ),
                )
            }
        }
    }
}

/**
 * A controlled field: it shows only the value the caller passes in, and every edit goes to
 * onValueChange. Multi-line fields start three lines tall. A blank placeholder renders no hint
 * text.
 */
@Composable
fun ExerciseTextField(
    label: String,
    placeholder: String,
    value: String,
    onValueChange: (String) -> Unit,
    singleLine: Boolean,
) {
    Column(verticalArrangement = Arrangement.spacedBy(StudySpacing.questionControlGap)) {
        Text(
            text = label,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium,
        )
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            singleLine = singleLine,
            minLines = if (singleLine) 1 else 3,
            placeholder = {
                if (placeholder.isNotBlank()) {
                    Text(placeholder)
                }
            },
        )
    }
}

@Composable
fun SliderSection(
    label: String,
    min: Int,
    max: Int,
    minLabel: String,
    maxLabel: String,
    sliderValue: Float,
    onValueChange: (Float) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(StudySpacing.questionControlGap)) {
        Text(
            text = label,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The shown number is truncated by toInt, so a thumb at 3.7 reads 3.
        Text(
            text = sliderValue.toInt().toString(),
            style = MaterialTheme.typography.titleMedium,
        )
        // steps counts only the stops between the two ends, so max - min - 1 gives one stop per
        // integer. For example, 0..10 gives 9 steps and 11 positions. When max - min is 1 or less,
        // 0 steps leaves the slider continuous.
        Slider(
            value = sliderValue,
            onValueChange = onValueChange,
            valueRange = min.toFloat()..max.toFloat(),
            steps = (max - min - 1).coerceAtLeast(0),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = minLabel,
                style = MaterialTheme.typography.labelSmall,
            )
            Text(
                text = maxLabel,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * Displays a countdown whose state the caller drives. Progress is the fraction already elapsed:
 * with 60 total and 15 remaining it is 1 - 0.25 = 0.75.
 */
@Composable
fun TimerSection(
    totalSeconds: Int,
    remainingSeconds: Int,
    timerStarted: Boolean,
    onStartTimer: () -> Unit,
) {
    val progress = 1f - (remainingSeconds.toFloat() / totalSeconds.toFloat())
    val strings = LocalStringProvider.current
    // Zero or any negative remaining count is treated as finished.
    val timerFinished = remainingSeconds <= 0

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            text = strings.get("intervention.timer"),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            text = formatDuration(remainingSeconds),
            style = MaterialTheme.typography.headlineSmall,
        )
        // The coercion keeps the bar within empty and full even if remainingSeconds goes below
        // zero or above the total.
        LinearProgressIndicator(
            progress = { progress.coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth(),
        )
        // Not started is checked first, so the start instruction wins even when remainingSeconds
        // is already 0.
        val statusText =
            when {
                !timerStarted -> strings.get("intervention.timer_start_instruction")
                timerFinished -> strings.get("intervention.timer_finished")
                else -> strings.get("intervention.timer_instruction")
            }
        Text(
            text = statusText,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontStyle = FontStyle.Italic,
            style = MaterialTheme.typography.bodySmall,
        )
        // The start button is shown only before the start, and nothing here offers a way to stop
        // or reset the timer.
        if (!timerStarted) {
            Button(
                onClick = onStartTimer,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.secondary,
                    contentColor = MaterialTheme.colorScheme.onSecondary,
                ),
            ) {
                Text(strings.get("intervention.start_timer"))
            }
        }
    }
}

/**
 * Builds the phase cycle from the config, adding each hold only when it is non-null, so the cycle
 * has two to four phases and always begins with inhale. For example, inhale 4, hold 7, exhale 8
 * with no exhale hold runs 4, 7, 8 and then back to inhale.
 */
@Composable
fun BreathingPacedSection(
    config: BreathingConfig,
    totalDurationSeconds: Int,
    remainingSeconds: Int,
    timerStarted: Boolean,
    onStartTimer: () -> Unit,
) {
    val strings = LocalStringProvider.current
    val cycle =
        listOfNotNull(
            strings.get("intervention.breathing.inhale") to config.inhaleSeconds,
            config.holdAfterInhaleSeconds?.let { strings.get("intervention.breathing.hold") to it },
            strings.get("intervention.breathing.exhale") to config.exhaleSeconds,
            config.holdAfterExhaleSeconds?.let { strings.get("intervention.breathing.hold") to it },
        )

    // Phase position survives recomposition, but it is not keyed on config, so a new config does
    // not reset it.
    var phaseIndex by remember { mutableStateOf(0) }
    var phaseRemaining by remember { mutableStateOf(cycle[0].second) }

    // Counts down the current phase once per second and moves on to the next phase when it ends.
    LaunchedEffect(timerStarted) {
        if (!timerStarted) return@LaunchedEffect
        while (true) {
            delay(1_000L)
            phaseRemaining -= 1
            if (phaseRemaining <= 0) {
                // The modulo wraps the cycle: with three phases, index 2 moves to 0.
                phaseIndex = (phaseIndex + 1) % cycle.size
                phaseRemaining = cycle[phaseIndex].second
            }
        }
    }

    val phaseLabel = cycle[phaseIndex].first

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The phase display is hidden before the start and once the countdown reaches zero, which
        // also hides the loop that keeps running.
        if (timerStarted && remainingSeconds > 0) {
            Text(
                text = phaseLabel,
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                text = "$phaseRemaining s",
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        // The overall countdown, progress bar and start button come from TimerSection with the
        // caller's values.
        TimerSection(totalDurationSeconds, remainingSeconds, timerStarted, onStartTimer)
    }
}

/**
 * Same countdown as the paced variant, with one fixed instruction and no phase tracking.
 */
@Composable
fun BreathingSimpleSection(
    totalDurationSeconds: Int,
    remainingSeconds: Int,
    timerStarted: Boolean,
    onStartTimer: () -> Unit,
) {
    val strings = LocalStringProvider.current
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = strings.get("intervention.breathing.slowly_naturally"),
            style = MaterialTheme.typography.titleMedium,
        )
        TimerSection(totalDurationSeconds, remainingSeconds, timerStarted, onStartTimer)
    }
}

/**
 * Formats seconds as minutes and seconds, so 125 becomes "02:05". Minutes are not capped at 59, so
 * 3600 becomes "60:00".
 */
private fun formatDuration(seconds: Int): String {
    val mins = seconds / 60
    val secs = seconds % 60
    return "%02d:%02d".format(mins, secs)
}
