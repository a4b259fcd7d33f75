// Stand-in for androidx.room.EntityInsertAdapter: prepares the subclass's INSERT once per call and
// binds each entity into it.
package androidx.room

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

abstract class EntityInsertAdapter<T> {
    protected abstract fun createQuery(): String

    protected abstract fun bind(statement: SQLiteStatement, entity: T)

    fun insert(connection: SQLiteConnection, entity: T) {
        connection.prepare(createQuery()).use { statement ->
            bind(statement, entity)
            statement.step()
        }
    }

    /**
     * Room's version skips a null list or null entries; this one accepts neither.
     */
    fun insert(connection: SQLiteConnection, entities: Iterable<T>) {
        connection.prepare(createQuery()).use { statement ->
            entities.forEach { entity ->
                bind(statement, entity)
                statement.step()
                statement.reset()
            }
        }
    }
}
