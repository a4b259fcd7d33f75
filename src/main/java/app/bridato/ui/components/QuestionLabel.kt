/*
 * Builds a label from the given text and, when required is true, appends a space and an asterisk
 * in the theme's error color, then draws it in the surface text color.
 */
package app.bridato.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

@Composable
fun QuestionLabel(text: AnnotatedString, required: Boolean = true, isError: Boolean = false) {
    val labelText = buildAnnotatedString {
        append(text)
        // With required false, the label is the text unchanged.
        if (required) {
            append(" ")
            withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.error)) {
                append("*")
            }
        }
    }

    Text(
        text = labelText,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyMedium
    )
}
