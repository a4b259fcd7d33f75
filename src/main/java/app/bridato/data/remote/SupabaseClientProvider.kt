package app.bridato.data.remote

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.MemorySessionManager
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.storage.Storage

/**
 * The one Supabase client shared by sign-in and uploads, built on first use from the environment
 * variables SUPABASE_URL, SUPABASE_ANON_KEY and SUPABASE_BUCKET. While one is unset, every use throws,
 * so the sync queue backs off and the app runs on.
 */
object SupabaseClientProvider {
    val client: SupabaseClient by lazy {
        createSupabaseClient(supabaseUrl = setting("SUPABASE_URL"), supabaseKey = setting("SUPABASE_ANON_KEY")) {
            install(Auth) {
                // The session lives as long as the process; a new start signs in anew.
                sessionManager = MemorySessionManager()
            }
            install(Storage)
        }
    }

    val bucket: String get() = setting("SUPABASE_BUCKET")

    private fun setting(name: String): String =
        System.getenv(name)?.takeIf { it.isNotBlank() } ?: throw IllegalStateException("$name is not set.")
}
