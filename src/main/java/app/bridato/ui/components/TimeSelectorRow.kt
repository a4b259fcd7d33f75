package app.bridato.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Two dropdown fields for choosing hour and minute.
 *
 * Contains two [ExposedDropdownMenuBox] fields placed side-by-side:
 *   Hour field (00–23, 1 hour steps)  |  Minute field (00,15,30,45)
 *
 * @param hour             Currently selected hour, or `null` if not yet chosen.
 * @param minute           Currently selected minute, or `null` if not yet chosen.
 * @param hourLabel        Optional label for the hour field (e.g. "Wake Up"); currently not displayed.
 * @param minuteLabel      Optional label for the minute field; currently not displayed.
 * @param hourPlaceholder  Placeholder text shown when no hour is selected (e.g. "HH").
 * @param minutePlaceholder Placeholder text shown when no minute is selected (e.g. "MM").
 * @param onHourChanged    Called with the chosen hour (0–23) when the user makes a selection.
 * @param onMinuteChanged  Called with the chosen minute (0, 15, 30, or 45) when the user makes a selection.
 */
@Composable
fun TimeSelectorRow(
    hour: Int?,
    minute: Int?,
    onHourChanged: (Int) -> Unit,
    onMinuteChanged: (Int) -> Unit,
    hourLabel: String? = null,
    minuteLabel: String? = null,
    hourPlaceholder: String,
    minutePlaceholder: String,
    modifier: Modifier = Modifier,
) {
    // Each field keeps its own expanded flag, so the hour and minute menus open and close
    // independently.
    var expandedHour by remember { mutableStateOf(false) }
    var expandedMinute by remember { mutableStateOf(false) }
    val hourOptions = (0..23).toList()
    // Minutes are limited to quarter-hour steps; a minute passed in that is not in this list, such
    // as 10, is still shown as "10", but it cannot be picked again from the menu.
    val minuteOptions = listOf(0, 15, 30, 45)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Toggling on every expand-change request means a second tap on the field closes the menu.
        ExposedDropdownMenuBox(
            expanded = expandedHour,
            onExpandedChange = { expandedHour = !expandedHour },
        ) {
            // Display-only field: readOnly stops typing, onValueChange is a no-op, and values
            // reach the caller only through the menu. enabled = false also gives the disabled
            // styling; taps still reach the menu box through menuAnchor.
            OutlinedTextField(
                value = hour?.toString()?.padStart(2, '0') ?: "",
                onValueChange = {},
                modifier = Modifier.menuAnchor().width(120.dp),
                enabled = false,
                readOnly = true,
                placeholder = {
                    Text(hourPlaceholder)
                },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedHour)
                },
            )
            ExposedDropdownMenu(
                expanded = expandedHour,
                onDismissRequest = { expandedHour = false },
            ) {
                // Choosing an item reports the raw Int (0–23) to the caller and closes the menu.
                // The field only changes once the caller passes the new hour back in.
                hourOptions.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option.toString().padStart(2, '0')) },
                        onClick = {
                            onHourChanged(option)
                            expandedHour = false
                        },
                    )
                }
            }
        }
        Text(":", style = MaterialTheme.typography.titleMedium)
        ExposedDropdownMenuBox(
            expanded = expandedMinute,
            onExpandedChange = { expandedMinute = !expandedMinute },
        ) {
            OutlinedTextField(
                value = minute?.toString()?.padStart(2, '0') ?: "",
                onValueChange = {},
                modifier = Modifier.menuAnchor().width(120.dp),
                enabled = false,
                readOnly = true,
                placeholder = {
                    Text(minutePlaceholder)
                },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expandedMinute)
                },
            )
            ExposedDropdownMenu(
                expanded = expandedMinute,
                onDismissRequest = { expandedMinute = false },
            ) {
                // Same as the hour menu: the caller gets 0, 15, 30 or 45, and the shown value
                // comes from the minute parameter.
                minuteOptions.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option.toString().padStart(2, '0')) },
                        onClick = {
                            onMinuteChanged(option)
                            expandedMinute = false
                        },
                    )
                }
            }
        }
    }
}
