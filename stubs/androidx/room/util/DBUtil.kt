// Stand-in for androidx.room.util: runs a block on the database's one connection, in a transaction
// when asked, and marks the tables that a write touched as changed.
package androidx.room.util

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

suspend fun <R> performSuspending(
    db: RoomDatabase,
    isReadOnly: Boolean,
    inTransaction: Boolean,
    block: (SQLiteConnection) -> R,
): R = withContext(Dispatchers.IO) {
    db.lock.withLock {
        val connection = db.connection
        connection.writtenTables.clear()
        val result = if (inTransaction) {
            connection.jdbc.autoCommit = false
            try {
                block(connection).also { connection.jdbc.commit() }
            } catch (e: Throwable) {
                connection.jdbc.rollback()
                connection.writtenTables.clear()
                throw e
            } finally {
                connection.jdbc.autoCommit = true
            }
        } else {
            block(connection)
        }
        // Room's triggers catch every write; here a block run with isReadOnly true, as createFlow
        // does, bumps no table version even if it writes.
        if (!isReadOnly) db.invalidate(connection.writtenTables.toSet())
        result
    }
}

fun getColumnIndexOrThrow(stmt: SQLiteStatement, name: String): Int {
    val columns = 0 until stmt.getColumnCount()
    return columns.firstOrNull { stmt.getColumnName(it) == name }
        ?: throw IllegalArgumentException(
            "column '$name' does not exist. Available columns: ${columns.map { stmt.getColumnName(it) }}"
        )
}

fun getTotalChangedRows(connection: SQLiteConnection): Int =
    connection.prepare("SELECT changes()").use { statement ->
        statement.step()
        statement.getLong(0).toInt()
    }
