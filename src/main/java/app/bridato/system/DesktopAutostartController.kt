/*
 * Turns launch at login on or off for the running program and reports whether it is on, picking
 * the mechanism from the os.name system property. On Windows it runs reg against the current
 * user's Run key under the value appName. On macOS it writes or deletes a LaunchAgent plist, and
 * on Linux an XDG autostart desktop entry. Each enable path records the command of the current
 * process, so the entry points at whatever executable launched this run. Failures come back to
 * callers as false rather than as exceptions.
 */
package app.bridato.system

import app.bridato.domain.system.AutostartController
import app.bridato.domain.utils.AppLogger
import java.io.File

class DesktopAutostartController : AutostartController {
    /**
     * Registry value name under the Run key; the macOS and Linux files use their own fixed names
     * instead.
     */
    private val appName = "MoodSupport"

    override fun setEnabled(enabled: Boolean): Boolean {
        // Exceptions from starting reg or writing files are printed, logged and turned into false.
        return runCatching {
            when {
                isWindows() -> setWindowsAutostart(enabled)
                isMac() -> setMacAutostart(enabled)
                isLinux() -> setLinuxAutostart(enabled)
                else -> false
            }
        }.getOrElse { t ->
            println("Autostart change failed: ${t.message}")
            AppLogger.log("Autostart change failed: ${t.message}")
            false
        }
    }

    override fun isEnabled(): Boolean {
        return runCatching {
            when {
                // Windows state comes from the registry, while the other two platforms only check
                // that their file exists, not what it contains.
                isWindows() -> queryWindowsAutostart()
                isMac() -> macLaunchAgentFile().exists()
                isLinux() -> linuxDesktopFile().exists()
                else -> false
            }
        }.getOrDefault(false)
    }

    /**
     * Null when the platform does not report the command, which makes every enable path return
     * false without touching anything.
     */
    private fun currentExecutablePath(): String? =
        ProcessHandle.current().info().command().orElse(null)

    private fun setWindowsAutostart(enabled: Boolean): Boolean {
        val key = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run"
        return if (enabled) {
            val command = currentExecutablePath() ?: return false
            // The quotes keep a path with spaces as one command when Windows runs the Run entry.
            val quotedCommand = "\"$command\""
            val process = ProcessBuilder(
                "reg", "add", key, "/v", appName, "/t", "REG_SZ", "/d", quotedCommand, "/f",
            ).start()
            // Blocks until reg exits and treats only exit code 0 as success; /f overwrites an
            // existing value without prompting.
            process.waitFor() == 0
        } else {
            val process = ProcessBuilder("reg", "delete", key, "/v", appName, "/f").start()
            process.waitFor() == 0
        }
    }

    private fun queryWindowsAutostart(): Boolean {
        val key = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run"
        // reg query exits with 0 only when the appName value exists under the key.
        val process = ProcessBuilder("reg", "query", key, "/v", appName).start()
        return process.waitFor() == 0
    }

    private fun setMacAutostart(enabled: Boolean): Boolean {
        val file = macLaunchAgentFile()
        return if (enabled) {
            val command = currentExecutablePath() ?: return false
            // Creates the LaunchAgents folder if it is missing, and each enable rewrites the
            // plist; RunAtLoad makes launchd start the command at login.
            file.parentFile.mkdirs()
            file.writeText(
                """
                <?xml version="1.0" encoding="UTF-8"?>
                <!DOCTYPE plist PUBLIC "-//Apple//DTD PLIST 1.0//EN"
                "http://www.apple.com/DTDs/PropertyList-1.0.dtd">
                <plist version="1.0">
                <dict>
                    <key>Label</key>
                    <string>app.bridato</string>
                    <key>ProgramArguments</key>
                    <array>
                        <string>$command</string>
                    </array>
                    <key>RunAtLoad</key>
                    <true/>
                </dict>
                </plist>
                """.trimIndent(),
            )
            true
        } else {
            // Disabling when no file exists counts as success; otherwise the result is whether the
            // delete worked.
            if (file.exists()) file.delete() else true
        }
    }

    private fun setLinuxAutostart(enabled: Boolean): Boolean {
        val file = linuxDesktopFile()
        return if (enabled) {
            val command = currentExecutablePath() ?: return false
            file.parentFile.mkdirs()
            // The desktop entry's Exec line is the quoted executable path, so the file is rewritten
            // with whatever path launched this run and a path with spaces stays one command.
            file.writeText(
                """
                [Desktop Entry]
                Type=Application
                Name=JITAI Study
                Exec="$command"
                X-GNOME-Autostart-enabled=true
                Terminal=false
                """.trimIndent(),
            )
            true
        } else {
            if (file.exists()) file.delete() else true
        }
    }

    private fun macLaunchAgentFile(): File =
        File(System.getProperty("user.home"), "Library/LaunchAgents/app.bridato.plist")

    private fun linuxDesktopFile(): File =
        File(System.getProperty("user.home"), ".config/autostart/jitai-study.desktop")

    /**
     * setEnabled and isEnabled check Windows, then macOS, then Linux, so the first matching
     * substring decides the platform.
     */
    private fun isWindows(): Boolean =
        System.getProperty("os.name").lowercase().contains("win")

    private fun isMac(): Boolean =
        System.getProperty("os.name").lowercase().contains("mac")

    private fun isLinux(): Boolean =
        System.getProperty("os.name").lowercase().contains("linux")
}
