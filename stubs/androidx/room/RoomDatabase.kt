// Stand-in for androidx.room.RoomDatabase and Room.databaseBuilder over sqlite-jdbc: one connection
// per database, used by one caller at a time, with a version per table that rises after each
// write, for createFlow.
package androidx.room

import androidx.sqlite.SQLiteConnection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import java.io.File
import java.sql.DriverManager

abstract class RoomDatabase {
    internal lateinit var connection: JdbcSQLiteConnection
    internal val lock = Mutex()
    internal val tableVersions = MutableStateFlow<Map<String, Long>>(emptyMap())

    protected abstract fun createOpenDelegate(): RoomOpenDelegate

    /**
     * Unlike Room, no schema version is stored or checked, and no migration runs.
     */
    internal fun open(name: String) {
        File(name).absoluteFile.parentFile?.mkdirs()
        connection = JdbcSQLiteConnection(DriverManager.getConnection("jdbc:sqlite:$name"))
        createOpenDelegate().createAllTables(connection)
    }

    internal fun invalidate(tables: Set<String>) {
        if (tables.isEmpty()) return
        tableVersions.value = tableVersions.value.toMutableMap().apply {
            tables.forEach { put(it, (get(it) ?: 0L) + 1) }
        }
    }

    class Builder<T : RoomDatabase>(private val name: String, private val factory: () -> T) {
        fun build(): T = factory().apply { open(name) }
    }
}

abstract class RoomOpenDelegate {
    abstract fun createAllTables(connection: SQLiteConnection)
}

object Room {
    fun <T : RoomDatabase> databaseBuilder(name: String, factory: () -> T): RoomDatabase.Builder<T> =
        RoomDatabase.Builder(name, factory)
}
