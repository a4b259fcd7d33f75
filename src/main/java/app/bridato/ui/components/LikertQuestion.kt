package app.bridato.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.ui.theme.StudySpacing

/**
 * A horizontal Likert-scale question with low/high anchor labels beneath the options.
 *
 * Renders [question] as the question label followed by a horizontal [Row] of numbered
 * [FilterChip]s. Each value in [scaleRange] is rendered as a chip; tapping a chip calls
 * [onValueSelected] with the corresponding integer. The selected chip reflects the
 * `selected` state via `FilterChip`'s built-in styling.
 *
 * Beneath the scale a row shows [lowAnchor] (left) and [highAnchor] (right). When [showError]
 * is true, an error message is appended below the row. When [focusRequestCount] changes to a
 * positive value while [focusOnError] is true, the question is brought into view.
 *
 * @param question the question text shown by [QuestionLabel].
 * @param selectedValue the currently-selected value, or null if nothing is selected.
 * @param onValueSelected is called when the participant taps a chip.
 * @param lowAnchor is the verbatim label for the low end of the scale (left).
 * @param highAnchor is the verbatim label for the high end of the scale (right).
 * @param scaleRange the range of integer values rendered as chips; defaults to 1..7.
 * @param required displays the required-field marker.
 * @param showError displays a localized required-answer message below the row.
 * @param focusOnError allows the question to be brought into view on a focus request.
 * @param focusRequestCount changes when another validation error should move focus here.
 */
@Composable
fun LikertQuestion(
        question: AnnotatedString,
        selectedValue: Int?,
        onValueSelected: (Int) -> Unit,
        lowAnchor: String,
        highAnchor: String,
        scaleRange: IntRange = 1..7,
        required: Boolean = true,
        showError: Boolean = false,
        focusOnError: Boolean = false,
        focusRequestCount: Int = 0
) {
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val stringProvider = LocalStringProvider.current

    // Keyed on the counter so each new request relaunches the effect even when the question was
    // already in error; the initial 0 never scrolls, so first composition leaves the position
    // alone.
    LaunchedEffect(focusRequestCount) {
        if (focusOnError && focusRequestCount > 0) {
            // Suspends until the scroll finishes; if the count changes again meanwhile, the effect
            // is cancelled and restarted with the new value.
            bringIntoViewRequester.bringIntoView()
        }
    }

    // The requester sits on the outer column so the label, chips, anchors and error text are all
    // scrolled into view together.
    Column(modifier = Modifier.bringIntoViewRequester(bringIntoViewRequester)) {
        QuestionLabel(text = question, required = required, isError = showError)
        Spacer(Modifier.height(StudySpacing.questionControlGap))
        // IntrinsicSize.Max sizes this column to the widest child, the chip row, so the anchor
        // row's fillMaxWidth spans exactly the scale and the anchors line up under the first and
        // last chips rather than the screen edges.
        Column(modifier = Modifier.width(IntrinsicSize.Max)) {
            Row {
                // Zero minimum touch size stops each chip being padded out to the default minimum
                // interactive size, so the numbered chips stay compact enough to fit side by side
                // in one row; this also shrinks their touch targets to the chip's own bounds.
                CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 0.dp) {
                    // One chip per value in order; an empty range renders no chips, and a
                    // selectedValue outside the range leaves every chip unselected.
                    scaleRange.forEach { value ->
                        val isSelected = selectedValue == value
                        // Every chip carries end padding, including the last, so the row is one
                        // gap wider than the chips alone.
                        FilterChip(
                                selected = isSelected,
                                onClick = { onValueSelected(value) },
                                label = { Text(text = value.toString()) },
                                modifier = Modifier.padding(end = StudySpacing.likertChipGap),
                                shape = RoundedCornerShape(16.dp),
                                elevation =
                                        FilterChipDefaults
                                                .filterChipElevation(
                                                        hoveredElevation = 0.5.dp
                                                ),
                                border =
                                        FilterChipDefaults
                                                .filterChipBorder(
                                                        enabled = true,
                                                        selected = isSelected,
                                                        borderColor =
                                                                MaterialTheme.colorScheme
                                                                        .outlineVariant,
                                                        selectedBorderColor =
                                                                MaterialTheme.colorScheme.primary
                                                )
                        )
                    }
                }
            }
            // The anchors sit under the whole row even when the range has more or fewer than seven
            // values; they are not tied to particular chips.
            Spacer(Modifier.height(StudySpacing.likertAnchorGap))
            Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                        text = lowAnchor,
                        style = MaterialTheme.typography.labelSmall
                )
                Text(
                        text = highAnchor,
                        style = MaterialTheme.typography.labelSmall
                )
            }
            // The message is shown only while showError is true; it does not itself depend on
            // required or on selectedValue.
            if (showError) {
                Spacer(Modifier.height(StudySpacing.questionControlGap))
                Text(
                        text = stringProvider.get("validation.question_required"),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
