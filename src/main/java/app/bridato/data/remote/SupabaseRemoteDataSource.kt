package app.bridato.data.remote

import app.bridato.domain.sync.RemoteDataSource

import io.github.jan.supabase.storage.storage
import io.ktor.http.ContentType

/**
 * Uploads into the storage bucket, overwriting the object at the path, since a record is uploaded
 * again under the same path each time it changes.
 */
class SupabaseRemoteDataSource : RemoteDataSource {
    override suspend fun uploadJson(path: String, json: String) {
        SupabaseClientProvider.client.storage.from(SupabaseClientProvider.bucket).upload(path, json.encodeToByteArray()) {
            upsert = true
            contentType = ContentType.Application.Json
        }
    }
}
