// Stand-in for androidx.room.coroutines.createFlow: runs the query once, then again whenever a
// write changes one of the given tables.
package androidx.room.coroutines

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

fun <R> createFlow(
    db: RoomDatabase,
    inTransaction: Boolean,
    tableNames: Array<String>,
    block: (SQLiteConnection) -> R,
): Flow<R> = db.tableVersions
    .map { versions -> tableNames.map { versions[it] ?: 0L } }
    .distinctUntilChanged()
    .map { performSuspending(db, true, inTransaction, block) }
