package app.bridato.domain.sync

/**
 * Remote data source abstraction for sync uploads.
 *
 * @param path Remote storage path to write raw data.
 * @param json Raw JSON payload to upload.
 */
interface RemoteDataSource {
    /**
     * Writes the raw JSON string at the given path as one upload.
     */
    suspend fun uploadJson(path: String, json: String)
}
