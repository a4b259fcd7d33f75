/*
 * Renders a labeled single-choice question as a wrapping row of filter chips and reports taps
 * through a callback instead of holding any selection state. The caller owns the selected value,
 * the error flags and a focus request counter, and each new counter value scrolls the question
 * into view when focusOnError is set. A required-field message appears under the chips whenever
 * showError is true. A free-text field appears only when the selected option's toString() is
 * "OTHER" and a change callback is supplied.
 */
package app.bridato.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
 * Generic reusable component for single-choice questions using chips
 */
@Composable
fun <T> SingleChoiceQuestion(
    question: String,
    options: List<T>,
    selectedOption: T?,
    onOptionSelected: (T) -> Unit,
    labelMapper: (T) -> String,
    modifier: Modifier = Modifier,
    // Validation
    required: Boolean = true,
    showError: Boolean = false,
    focusOnError: Boolean = false,
    focusRequestCount: Int = 0,
    // Optional fields
    optional: Boolean = false,
    // Free text support for "Other" option
    freeTextValue: String? = null,
    onFreeTextChanged: ((String) -> Unit)? = null,
    otherTextError: Boolean = false
) {
    // Every visible string comes from this provider by key, so the label suffix and error texts
    // follow its localization.
    val strings = LocalStringProvider.current
    // Show optional badge
    val labelText = if (optional) {
        "$question (${strings.get("common.optional")})"
    } else {
        question
    }

    // Check if "Other" option is selected (for free text field visibility)
    val isOtherOptionSelected = selectedOption?.toString() == "OTHER"

    // BringIntoViewRequester for scroll-to-error
    val bringIntoViewRequester = remember { BringIntoViewRequester() }

    // Scroll this question into view on each new focus request
    LaunchedEffect(focusRequestCount) {
        // The effect relaunches only when focusRequestCount changes, and the starting value 0
        // never scrolls, so callers must count up from 1. Changing focusOnError alone does not
        // relaunch it.
        if (focusOnError && focusRequestCount > 0) {
            bringIntoViewRequester.bringIntoView()
        }
    }

    // Attaching the requester to the whole column brings the label, chips and error text into view
    // together, not just one chip.
    Column(modifier = modifier.bringIntoViewRequester(bringIntoViewRequester)) {
        // The required marker is hidden for optional questions even though required defaults to
        // true, so passing optional = true is enough to drop it.
        QuestionLabel(
            text = AnnotatedString(labelText),
            required = required && !optional,
            isError = showError
        )

        Spacer(modifier = Modifier.height(StudySpacing.questionControlGap))

        // Wrap options in FlowRow (Compact Chips)
        @OptIn(ExperimentalLayoutApi::class)
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(StudySpacing.choiceChipHorizontalGap),
            verticalArrangement = Arrangement.spacedBy(StudySpacing.choiceChipVerticalGap)
        ) {
            // Drop the minimum touch target so the chips stay compact
            CompositionLocalProvider(
                LocalMinimumInteractiveComponentSize provides 0.dp
            ) {
                // Selection is matched with ==, so T needs a meaningful equals; a null
                // selectedOption leaves every chip unselected, and duplicate equal options would
                // all show as selected. The click lambda is remembered per option and callback, so
                // it is rebuilt only when either of them changes.
                options.forEach { option ->
                    val isSelected = option == selectedOption
                    // Stable lambda reference
                    val onSelect = remember(onOptionSelected, option) {
                        { onOptionSelected(option) }
                    }

                    // The outline switches from outlineVariant to the primary color when the chip
                    // is selected, which marks the choice alongside the chip's own selected state.
                    FilterChip(
                        selected = isSelected,
                        onClick = onSelect,
                        label = { Text(text = labelMapper(option)) },
                        shape = RoundedCornerShape(16.dp), // Rounded pill shape
                        elevation = FilterChipDefaults.filterChipElevation(
                            hoveredElevation = 0.5.dp
                        ),
                        border = FilterChipDefaults.filterChipBorder(
                            enabled = true,
                            selected = isSelected,
                            borderColor = MaterialTheme.colorScheme.outlineVariant,
                            selectedBorderColor = MaterialTheme.colorScheme.primary // Theme-aware border for selection
                        )
                    )
                }
            }
        }

        // This check looks only at showError and never at selectedOption, so the caller decides
        // when the message applies.
        if (showError) {
            Text(
                text = strings.get("validation.question_required"),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(modifier = Modifier.height(StudySpacing.questionControlGap))
        }

        // Show free text field when "Other" option is selected
        if (isOtherOptionSelected && onFreeTextChanged != null) {
            // When the error message is also showing, this adds a second gap below the one that
            // follows the error text.
            Spacer(modifier = Modifier.height(StudySpacing.questionControlGap))
            // The field is controlled: it shows freeTextValue, or an empty string when that is
            // null, and shows typed text only once the caller feeds the new value back. The
            // supporting message appears only while otherTextError is true.
            OutlinedTextField(
                value = freeTextValue ?: "",
                onValueChange = onFreeTextChanged,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(strings.get("common.please_specify")) },
                isError = otherTextError,
                supportingText = if (otherTextError) {
                    { Text(text = strings.get("validation.field_required"), color = MaterialTheme.colorScheme.error) }
                } else null
            )
        }
    }
}
