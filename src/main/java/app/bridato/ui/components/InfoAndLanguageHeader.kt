/*
 * Draws a header row whose left half holds an info button and a sync status indicator, and whose
 * right half holds a two-segment EN/DE language switch. The switch only reports clicks through
 * onLanguageSelected, so the caller owns the language and must pass the new value back as
 * selectedLanguage before the highlight moves. The info button opens a dialog showing
 * participantId. SyncStatusIndicator turns a nullable SyncStatusSummary into a label, a badge and
 * a detail dialog, checking failure before pending. Each composable keeps its own remembered hover
 * and dialog flags, and both read strings from LocalStringProvider.
 */
package app.bridato.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerMoveFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.LocalStringProvider

/**
 * A null or blank participantId disables the info button and hides its dialog, while the sync
 * indicator is drawn either way.
 */
@Composable
fun InfoAndLanguageHeader(
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    syncStatus: SyncStatusSummary? = null,
    participantId: String? = null,
    modifier: Modifier = Modifier
) {
    // Strings are looked up by key here and inside the dialog lambdas, so a provider must be
    // present above this composable.
    val strings = LocalStringProvider.current
    // Set by clicking the info button and cleared by either the OK button or a dismiss request.
    // Being remembered, it survives recomposition but not removal of this header.
    var showParticipantIdDialog by remember { mutableStateOf(false) }
    // Changed only by the pointer enter and exit callbacks below, which both return false so the
    // move events are not reported as consumed.
    var isHovered by remember { mutableStateOf(false) }
    // Hauptcontainer fuer den Header mit zwei gleich breiten Bereichen.
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Linker Bereich: Info Icon + Sync-Icon.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Zusatzinfos fuer Teilnehmende (z. B. Participant ID).
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(
                        if (isHovered) {
                            // The 30dp circle is filled only while hovered and stays transparent
                            // otherwise, so only the icon shows at rest.
                            MaterialTheme.colorScheme.surfaceVariant
                        } else {
                            Color.Transparent
                        }
                    )
                    .pointerMoveFilter(
                        onExit = {
                            isHovered = false
                            false
                        },
                        onEnter = {
                            isHovered = true
                            false
                        }
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = !participantId.isNullOrBlank(),
                        onClick = { showParticipantIdDialog = true }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The surrounding clickable has its indication set to null, so there is no ripple,
                // and with a null or blank ID it ignores clicks, leaving the icon inert.
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = strings.get("participant_id.info_button"),
                    modifier = Modifier.size(24.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
            // Separates the two 30dp circles of the info button and the sync indicator.
            Spacer(modifier = Modifier.width(8.dp))
            // Sync-Status Icon + Dialog
            SyncStatusIndicator(syncStatus = syncStatus)
        }

        // Rechter Bereich: Sprachschalter (EN/DE).
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End
        ) {
            // The row is fixed at 35dp high and each segment at 78dp wide, so long translated
            // labels have no room to grow.
            SingleChoiceSegmentedButtonRow(
                modifier = Modifier.height(35.dp)
            ) {
                // itemShape(0, 2) gives the first of two segments its outer start corners, and (1,
                // 2) below gives the end ones. A click calls the callback even when EN is already
                // selected.
                SegmentedButton(
                    selected = selectedLanguage == AppLanguage.EN,
                    onClick = { onLanguageSelected(AppLanguage.EN) },
                    shape = SegmentedButtonDefaults.itemShape(0, 2),
                    modifier = Modifier.width(78.dp),
                    icon = {},
                    label = {
                        Text(
                            text = strings.get("language.english"),
                            fontWeight = if (selectedLanguage == AppLanguage.EN) {
                                // Bold weight repeats the selected test so the chosen label stands
                                // out in addition to the segment's own selected styling.
                                FontWeight.SemiBold
                            } else {
                                FontWeight.Normal
                            },
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                )
                // Mirrors the EN segment for DE, differing only in the language value, the shape
                // index and the label key.
                SegmentedButton(
                    selected = selectedLanguage == AppLanguage.DE,
                    onClick = { onLanguageSelected(AppLanguage.DE) },
                    shape = SegmentedButtonDefaults.itemShape(1, 2),
                    modifier = Modifier.width(78.dp),
                    icon = {},
                    label = {
                        Text(
                            text = strings.get("language.german"),
                            fontWeight = if (selectedLanguage == AppLanguage.DE) {
                                FontWeight.SemiBold
                            } else {
                                FontWeight.Normal
                            },
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                )
            }
        }
    }

    // The ID is checked again here, so if it turns blank while the flag is still true the dialog
    // hides, and it shows again once an ID returns. The check also lets participantId be used as a
    // non-null String below.
    if (showParticipantIdDialog && !participantId.isNullOrBlank()) {
        AlertDialog(
            onDismissRequest = { showParticipantIdDialog = false },
            confirmButton = {
                TextButton(onClick = { showParticipantIdDialog = false }) {
                    // OK clears the same flag as a dismiss request, so both close the dialog the
                    // same way.
                    Text(strings.get("common.ok"))
                }
            },
            title = { Text(strings.get("participant_id.dialog_title")) },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(strings.get("participant_id.dialog_text"))
                    // The raw ID is shown under the explanatory text in a larger, semibold style.
                    Text(
                        text = participantId,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        )
    }
}

/**
 * Unlike the info button, the click here has no enabled condition, so the dialog opens even when
 * syncStatus is null.
 */
@Composable
fun SyncStatusIndicator(
    syncStatus: SyncStatusSummary?,
    modifier: Modifier = Modifier
) {
    val strings = LocalStringProvider.current
    // Opened by a click on the indicator and closed by OK or a dismiss request.
    var showDialog by remember { mutableStateOf(false) }
    var isHovered by remember { mutableStateOf(false) }
    // Status label: unknown, synced, pending or failed.
    val label = when {
        // Null is tested first so later branches can read the fields. Failure outranks pending:
        // with hasFailed and hasPending both true the label is "sync.failed".
        syncStatus == null -> strings.get("sync.unknown")
        syncStatus.hasFailed -> strings.get("sync.failed")
        // The pending count is passed as the "count" placeholder, e.g. pendingCount 3 is passed as
        // "3".
        syncStatus.hasPending -> strings.get(
            "sync.pending",
            mapOf("count" to syncStatus.pendingCount.toString())
        )
        else -> strings.get("sync.synced")
    }
    // Quick flags used to render the contrasting badge.
    val isSynced = syncStatus != null && !syncStatus.hasFailed && !syncStatus.hasPending
    // With a null status both flags are false, so the badge takes the else branches below and
    // looks the same as a failure.
    val isPending = syncStatus != null && syncStatus.hasPending && !syncStatus.hasFailed
    // Uses the same 30dp hover circle, pointer callbacks and ripple-free click as the info button.
    Box(
        modifier = modifier
            .size(30.dp)
            .clip(CircleShape)
            .background(
                if (isHovered) {
                    MaterialTheme.colorScheme.surfaceVariant
                } else {
                    Color.Transparent
                }
            )
            .pointerMoveFilter(
                onExit = {
                    isHovered = false
                    false
                },
                onEnter = {
                    isHovered = true
                    false
                }
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { showDialog = true }
            ),
        contentAlignment = Alignment.Center
    ) {
        // The label computed above is the description, so the status is announced through this
        // icon. The -20 degree rotation is purely visual.
        Icon(
            imageVector = Icons.Default.Sync,
            contentDescription = label,
            modifier = Modifier
                .size(24.dp)
                .rotate(-20f),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // A 13dp badge inset 5dp from the bottom end corner of the 30dp box, drawn over the sync
        // icon.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 5.dp, bottom = 5.dp)
                .size(13.dp)
                .clip(CircleShape)
                .background(
                    when {
                        // Fixed colors mark synced and pending. Failure and the null status both
                        // fall to the theme's error color.
                        isSynced -> Color(0xFF81C784)
                        isPending -> Color(0xFFFFC107)
                        else -> MaterialTheme.colorScheme.error
                    }
                ),
            // Icon superposee dans le badge.
            contentAlignment = Alignment.Center
        ) {
            // The 9dp glyph has no description because the sync icon's label already carries the
            // status.
            Icon(
                imageVector = when {
                    isSynced -> Icons.Default.Check
                    isPending -> Icons.Default.Warning
                    else -> Icons.Default.Close
                },
                contentDescription = null,
                modifier = Modifier.size(9.dp),
                tint = Color.Black
            )
        }
    }

    // The message follows the same precedence as the label: null first, then failed, then pending,
    // then synced.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(onClick = { showDialog = false }) {
                    Text(strings.get("common.ok"))
                }
            },
            title = { Text(strings.get("sync.dialog_title")) },
            text = {
                val message = when {
                    syncStatus == null -> strings.get("sync.dialog_unknown")
                    // The failure text receives both counts and lastError, with "-" substituted
                    // when lastError is null.
                    syncStatus.hasFailed -> strings.get(
                        "sync.dialog_failed",
                        mapOf(
                            "pending" to syncStatus.pendingCount.toString(),
                            "failed" to syncStatus.failedCount.toString(),
                            "error" to (syncStatus.lastError ?: "-")
                        )
                    )
                    // Only reached when hasFailed is false, so failedCount is not passed here.
                    syncStatus.hasPending -> strings.get(
                        "sync.dialog_pending",
                        mapOf("pending" to syncStatus.pendingCount.toString())
                    )
                    else -> strings.get("sync.dialog_synced")
                }
                Text(message)
            }
        )
    }
}
