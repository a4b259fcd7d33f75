/*
 * Reacts to a fired prompt: it first flags a pending check-in through the callback, then sends an
 * informational tray notification and logs the prompt id.
 */
package app.bridato

import androidx.compose.ui.window.Notification
import androidx.compose.ui.window.TrayState

import app.bridato.domain.i18n.InMemoryStringProvider
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import app.bridato.domain.models.study.prompt.labelKey
import app.bridato.domain.utils.AppLogger

internal fun notifyPromptFired(
    firedPrompt: ScheduledPrompt,
    onPendingCheckInChanged: (Boolean) -> Unit,
    trayState: TrayState,
    strings: InMemoryStringProvider
) {
    onPendingCheckInChanged(true)
    // Title and message come from the string provider; the bucket's label key is resolved first
    // and then inserted as the bucket parameter of the message text.
    trayState.sendNotification(
        Notification(
            title = strings.get("prompt_dialog.title"),
            message = strings.get(
                "prompt_dialog.message",
                mapOf("bucket" to strings.get(firedPrompt.bucket.labelKey()))
            ),
            type = Notification.Type.Info
        )
    )

    println("Prompt fired: ${firedPrompt.id}")
    AppLogger.log("Prompt fired: ${firedPrompt.id}")
}
