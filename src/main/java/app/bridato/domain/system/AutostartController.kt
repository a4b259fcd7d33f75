package app.bridato.domain.system

/**
 * Controls OS-level autostart integration for the desktop app.
 */
interface AutostartController {
    /**
     * Returns current autostart status for this app on the current OS.
     */
    fun isEnabled(): Boolean

    /**
     * Enables or disables OS-level autostart registration.
     * Returns true if the requested state is applied successfully.
     */
    fun setEnabled(enabled: Boolean): Boolean
}
