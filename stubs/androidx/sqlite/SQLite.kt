// Stand-in for androidx.sqlite's connection and statement types, with the members the project's
// Room-style code calls. Binds are 1-based, columns 0-based, as in androidx.sqlite.
package androidx.sqlite

interface SQLiteStatement : AutoCloseable {
    fun bindText(index: Int, value: String)
    fun bindLong(index: Int, value: Long)
    fun bindNull(index: Int)
    fun getText(index: Int): String
    fun getLong(index: Int): Long
    fun isNull(index: Int): Boolean
    fun getColumnCount(): Int
    fun getColumnName(index: Int): String

    /** Runs the statement; for a query, moves to the next row and tells whether there is one. */
    fun step(): Boolean
    fun reset()
    override fun close()
}

interface SQLiteConnection {
    fun prepare(sql: String): SQLiteStatement
}

fun SQLiteConnection.execSQL(sql: String) {
    prepare(sql).use { it.step() }
}
