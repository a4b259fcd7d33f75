package app.bridato.domain.sync

/**
 * Auth provider interface for remote sync.
 */
interface AuthManager {
    /**
     * Returns a remote user id, signing in if required.
     */
    suspend fun ensureSignedIn(): String
}
