package app.bridato.data.remote

import app.bridato.domain.sync.AuthManager

import io.github.jan.supabase.auth.auth

/**
 * Anonymous Supabase sign-in; a session already held by the client is reused.
 */
class SupabaseAuthManager : AuthManager {
    override suspend fun ensureSignedIn(): String {
        val auth = SupabaseClientProvider.client.auth
        auth.awaitInitialization()
        if (auth.currentSessionOrNull() == null) {
            auth.signInAnonymously()
        }
        return auth.currentUserOrNull()?.id ?: throw IllegalStateException("Sign-in returned no user.")
    }
}
