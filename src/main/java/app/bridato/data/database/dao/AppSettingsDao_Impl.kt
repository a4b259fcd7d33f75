package app.bridato.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import app.bridato.data.database.entities.AppSettingsEntity

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppSettingsDao_Impl(
  __db: RoomDatabase,
) : AppSettingsDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAppSettingsEntity: EntityInsertAdapter<AppSettingsEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAppSettingsEntity = object : EntityInsertAdapter<AppSettingsEntity>() {
      // INSERT OR REPLACE means saving again with the same id overwrites the row instead of
      // failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `app_settings` (`id`,`languageCode`) VALUES (?,?)"

      // Bind indexes are 1-based and follow the column order in the query above.
      protected override fun bind(statement: SQLiteStatement, entity: AppSettingsEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.languageCode)
      }
    }
  }

  public override suspend fun getSettings(): AppSettingsEntity? {
    val _sql: String = "SELECT * FROM app_settings WHERE id = 'default' LIMIT 1"
    // The read runs as read-only and outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLanguageCode: Int = getColumnIndexOrThrow(_stmt, "languageCode")
        val _result: AppSettingsEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLanguageCode: String
          _tmpLanguageCode = _stmt.getText(_columnIndexOfLanguageCode)
          _result = AppSettingsEntity(_tmpId,_tmpLanguageCode)
        } else {
          // A missing 'default' row yields null rather than an error.
          _result = null
        }
        _result
      } finally {
        // The statement is closed even if reading throws.
        _stmt.close()
      }
    }
  }

  /**
   * The write runs inside a transaction.
   */
  public override suspend fun upsert(settings: AppSettingsEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAppSettingsEntity.insert(_connection, settings)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
