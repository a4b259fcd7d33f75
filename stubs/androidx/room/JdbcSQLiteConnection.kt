// Stand-in: the androidx.sqlite connection of this Room replacement, over sqlite-jdbc. It records
// the tables that INSERT, UPDATE and DELETE statements touch, so that flows over them run again.
package androidx.room

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet

internal class JdbcSQLiteConnection(val jdbc: Connection) : SQLiteConnection {
    val writtenTables = mutableSetOf<String>()

    override fun prepare(sql: String): SQLiteStatement = JdbcSQLiteStatement(this, sql, jdbc.prepareStatement(sql))
}

private val WRITE_TABLE = Regex("""^\s*(?:INSERT(?:\s+OR\s+\w+)?\s+INTO|UPDATE|DELETE\s+FROM)\s+[`"]?(\w+)""", RegexOption.IGNORE_CASE)

private class JdbcSQLiteStatement(
    private val connection: JdbcSQLiteConnection,
    private val sql: String,
    private val statement: PreparedStatement,
) : SQLiteStatement {
    private var resultSet: ResultSet? = null
    private var executed = false

    override fun bindText(index: Int, value: String) = statement.setString(index, value)

    override fun bindLong(index: Int, value: Long) = statement.setLong(index, value)

    override fun bindNull(index: Int) = statement.setObject(index, null)

    override fun getText(index: Int): String = rows().getString(index + 1)

    override fun getLong(index: Int): Long = rows().getLong(index + 1)

    override fun isNull(index: Int): Boolean = rows().getObject(index + 1) == null

    override fun getColumnCount(): Int = statement.metaData?.columnCount ?: 0

    override fun getColumnName(index: Int): String = statement.metaData.getColumnName(index + 1)

    override fun step(): Boolean {
        if (!executed) {
            executed = true
            if (statement.execute()) {
                resultSet = statement.resultSet
            } else {
                // Room learns of written tables from triggers; here only SQL starting with INSERT
                // [OR x] INTO, UPDATE or DELETE FROM marks its table, so REPLACE INTO or a leading
                // WITH marks none.
                WRITE_TABLE.find(sql)?.let { connection.writtenTables += it.groupValues[1] }
                return false
            }
        }
        return resultSet?.next() ?: false
    }

    override fun reset() {
        resultSet?.close()
        resultSet = null
        executed = false
    }

    override fun close() {
        resultSet?.close()
        statement.close()
    }

    private fun rows(): ResultSet = checkNotNull(resultSet) { "step() has not returned a row" }
}
