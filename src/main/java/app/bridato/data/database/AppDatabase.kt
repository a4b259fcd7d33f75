package app.bridato.data.database

import androidx.room.RoomDatabase

import app.bridato.data.database.dao.AppSettingsDao
import app.bridato.data.database.dao.EntryQuestionnaireDao
import app.bridato.data.database.dao.ExitQuestionnaireDao
import app.bridato.data.database.dao.ScheduledPromptDao
import app.bridato.data.database.dao.SessionDao
import app.bridato.data.database.dao.StudyStateDao
import app.bridato.data.database.dao.SyncQueueDao

/**
 * Room database with one DAO accessor per table. AppDatabase_Impl supplies the DAO instances and
 * the table definitions.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun scheduledPromptDao(): ScheduledPromptDao
    abstract fun sessionDao(): SessionDao
    abstract fun entryQuestionnaireDao(): EntryQuestionnaireDao
    abstract fun exitQuestionnaireDao(): ExitQuestionnaireDao
    abstract fun studyStateDao(): StudyStateDao
    abstract fun syncQueueDao(): SyncQueueDao
    abstract fun appSettingsDao(): AppSettingsDao
}
