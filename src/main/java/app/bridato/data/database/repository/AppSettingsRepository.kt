package app.bridato.data.database.repository

import app.bridato.data.database.AppDatabase
import app.bridato.data.database.entities.AppSettingsEntity
import app.bridato.domain.i18n.AppLanguage

/**
 * Persistent app-wide settings. Backed by [app.bridato.data.database.entities.AppSettingsEntity],
 * holding the user's chosen UI language.
 */
class AppSettingsRepository(database: AppDatabase) {
    private val dao = database.appSettingsDao()

    /** Persisted language, resolved from the stored language code. */
    suspend fun getLanguage(): AppLanguage = AppLanguage.fromCode(dao.getSettings()?.languageCode)

    /**
     * Each call writes a whole new entity, so any other settings columns fall back to their
     * defaults.
     */
    suspend fun setLanguage(language: AppLanguage) {
        dao.upsert(AppSettingsEntity(languageCode = language.code))
    }
}
