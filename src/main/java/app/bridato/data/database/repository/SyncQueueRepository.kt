package app.bridato.data.database.repository

import app.bridato.data.database.AppDatabase
import app.bridato.data.database.entities.SyncQueueEntity

/**
 * Pending uploads, kept until they succeed or are cleaned up after repeated failures.
 */
class SyncQueueRepository(database: AppDatabase) {
    private val dao = database.syncQueueDao()

    suspend fun upsert(item: SyncQueueEntity) {
        dao.upsert(item)
    }

    /** Items whose next retry time has come, oldest first. */
    suspend fun getDueItems(nowMillis: Long): List<SyncQueueEntity> = dao.getDueItems(nowMillis)

    suspend fun deleteById(id: String) {
        dao.deleteById(id)
    }

    suspend fun getAll(): List<SyncQueueEntity> = dao.getAll()

    /** Returns how many items were deleted. */
    suspend fun deleteOldFailedItems(cutoffMillis: Long, minAttempts: Int): Int =
        dao.deleteOldFailedItems(cutoffMillis, minAttempts)
}
