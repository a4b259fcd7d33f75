/*
 * Builds the desktop shell: a tray icon and a main window that share state held in remembered
 * Compose values. Tray items, the window's close button and requests arriving through
 * SingleInstanceManager all change that state. The window passes the state down to App as flags
 * and counters. Closing the window only hides it, so the process stays in the tray until the exit
 * item calls exitApplication. The saved language is loaded once at start and saved again on every
 * change.
 */
package app.bridato

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Notification
import androidx.compose.ui.window.Tray
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberTrayState
import androidx.compose.ui.window.rememberWindowState
import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.i18n.InMemoryStringProvider
import app.bridato.system.SingleInstanceManager
import java.awt.EventQueue
import kotlinx.coroutines.launch
import moodsupport_app.composeapp.generated.resources.Res
import moodsupport_app.composeapp.generated.resources.logo_big
import org.jetbrains.compose.resources.painterResource

/**
 * Hands the ApplicationScope to the stored lambda as its receiver, so the lambda can call
 * exitApplication and open Tray and Window.
 */
@Composable
fun ApplicationScope.MainApplication() = ComposableSingletonsMain.mainApplicationContent(this)

@Suppress("FunctionName")
internal object ComposableSingletonsMain {
    // Values inside are remembered, so they survive recomposition. strings is keyed on
    // appLanguage, so a new provider is built whenever the language changes, for example when the
    // saved language replaces the initial DE.
    val mainApplicationContent: @Composable ApplicationScope.() -> Unit =
        {
            val dependencies = remember { createAppDependencies() }
            val coroutineScope = rememberCoroutineScope()
            var appLanguage by remember { mutableStateOf(AppLanguage.DE) }
            var isWindowVisible by remember { mutableStateOf(true) }
            var hasShownCloseHint by remember { mutableStateOf(false) }
            var openAppRequestCount by remember { mutableStateOf(0) }
            var startPendingPromptRequestCount by remember { mutableStateOf(0) }
            var hasPendingCheckIn by remember { mutableStateOf(false) }
            val trayState = rememberTrayState()
            val windowState = rememberWindowState()
            val strings = remember(appLanguage) { InMemoryStringProvider(appLanguage) }

            fun showWindow() {
                // Visibility alone would leave a minimized window minimized, so both are reset.
                isWindowVisible = true
                windowState.isMinimized = false
            }

            fun updateLanguage(language: AppLanguage) {
                // State changes first so the UI switches language at once; the save runs later in
                // a coroutine and is not awaited.
                appLanguage = language
                coroutineScope.launch {
                    dependencies.appSettingsRepository.setLanguage(language)
                }
            }

            LaunchedEffect(Unit) {
                // Runs once per composition; until this returns, the window shows DE strings.
                appLanguage = dependencies.appSettingsRepository.getLanguage()
            }

            DisposableEffect(Unit) {
                // The callback goes through EventQueue.invokeLater so the state changes run on the
                // AWT event thread, whatever thread the server calls it from.
                SingleInstanceManager.startServer {
                    EventQueue.invokeLater {
                        showWindow()
                        // A counter rather than a boolean lets App treat each change as a new
                        // request: two activations in a row give 1 then 2, and neither is lost.
                        openAppRequestCount += 1
                    }
                }
                // The server stops when this composition leaves.
                StopServerOnDispose()
            }

            Tray(
                icon = painterResource(resource = Res.drawable.logo_big),
                state = trayState,
                tooltip = "${strings.get("app_shell.tray_tooltip")}",
                onAction = {
                    showWindow()
                    openAppRequestCount += 1
                },
                menu = {
                    Item(
                        text = strings.get("app_shell.tray_open_app"),
                        onClick = {
                            showWindow()
                            openAppRequestCount += 1
                        },
                    )
                    Item(
                        text = if (hasPendingCheckIn) {
                            // Shown only while App reports a pending check-in through
                            // onPendingCheckInChanged; the item is enabled in the same case.
                            strings.get("app_shell.tray_start_pending")
                        } else {
                            // The item stays visible but disabled, so the label explains why it
                            // cannot be clicked.
                            strings.get("app_shell.tray_no_pending")
                        },
                        enabled = hasPendingCheckIn,
                        onClick = {
                            showWindow()
                            startPendingPromptRequestCount += 1
                        },
                    )
                    Item(
                        text = strings.get("app_shell.export_backup"),
                        onClick = {
                            coroutineScope.launch {
                                // Runs in the remembered scope, so the menu click returns at once
                                // while the export and its notification finish later.
                                exportBackupAndNotify(dependencies, trayState, strings)
                            }
                        },
                    )
                    Separator()
                    Item(
                        text = strings.get("app_shell.tray_exit"),
                        onClick = { exitApplication() },
                    )
                },
            )

            Window(
                onCloseRequest = {
                    isWindowVisible = false
                    if (!hasShownCloseHint) {
                        // The hint appears on the first close only. The flag is held in memory, so
                        // a new start shows it again.
                        hasShownCloseHint = true
                        trayState.sendNotification(
                            Notification(
                                title = strings.get("app_shell.close_hint_title"),
                                message = strings.get("app_shell.close_hint_message"),
                                type = Notification.Type.Info,
                            ),
                        )
                    }
                },
                state = windowState,
                visible = isWindowVisible,
                title = strings.get("app_shell.window_title"),
                icon = painterResource(resource = Res.drawable.logo_big),
            ) {
                // App never owns the window state; it asks for changes through
                // onRequestWindowVisibility, which can also hide the window. It sees tray requests
                // only as rising counters.
                App(
                    dependencies = dependencies,
                    trayState = trayState,
                    appLanguage = appLanguage,
                    onLanguageSelected = ::updateLanguage,
                    onRequestWindowVisibility = { visible ->
                        isWindowVisible = visible
                        if (visible) windowState.isMinimized = false
                    },
                    openAppRequestCount = openAppRequestCount,
                    startPendingPromptRequestCount = startPendingPromptRequestCount,
                    onPendingCheckInChanged = { pending -> hasPendingCheckIn = pending },
                )
            }
        }

}
