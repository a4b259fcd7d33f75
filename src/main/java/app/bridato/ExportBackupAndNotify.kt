/*
 * Exports a local backup through the dependencies' exporter, then logs the result to standard
 * output and the app logger and shows a tray notification. Success and any caught Exception take
 * separate branches, each with its own localized notification title and type.
 */
package app.bridato

import androidx.compose.ui.window.Notification
import androidx.compose.ui.window.TrayState

import app.bridato.domain.i18n.InMemoryStringProvider
import app.bridato.domain.utils.AppLogger

suspend fun exportBackupAndNotify(
    dependencies: AppDependencies,
    trayState: TrayState,
    strings: InMemoryStringProvider
) {
    try {
        val file = dependencies.localBackupExporter.exportBackup()
        println("Backup exported successfully: ${file.absolutePath}")
        AppLogger.log("Backup exported successfully: ${file.absolutePath}")
        trayState.sendNotification(
            Notification(
                title = strings.get("app_shell.export_backup_done"),
                message = file.absolutePath,
                type = Notification.Type.Info
            )
        )
    } catch (e: Exception) {
        println("Backup export failed: ${e.message}")
        AppLogger.log("Backup export failed: ${e.message}")
        // The exception message may be null, so a fixed fallback text fills the notification body.
        trayState.sendNotification(
            Notification(
                title = strings.get("app_shell.export_backup_failed"),
                message = e.message ?: "Unknown error",
                type = Notification.Type.Error
            )
        )
    }
}
