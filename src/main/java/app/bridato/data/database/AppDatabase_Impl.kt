package app.bridato.data.database

import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import app.bridato.data.database.dao.AppSettingsDao
import app.bridato.data.database.dao.AppSettingsDao_Impl
import app.bridato.data.database.dao.EntryQuestionnaireDao
import app.bridato.data.database.dao.EntryQuestionnaireDao_Impl
import app.bridato.data.database.dao.ExitQuestionnaireDao
import app.bridato.data.database.dao.ExitQuestionnaireDao_Impl
import app.bridato.data.database.dao.ScheduledPromptDao
import app.bridato.data.database.dao.ScheduledPromptDao_Impl
import app.bridato.data.database.dao.SessionDao
import app.bridato.data.database.dao.SessionDao_Impl
import app.bridato.data.database.dao.StudyStateDao
import app.bridato.data.database.dao.StudyStateDao_Impl
import app.bridato.data.database.dao.SyncQueueDao
import app.bridato.data.database.dao.SyncQueueDao_Impl

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on first use and then reused, so every accessor returns one instance per
   * database object. Kotlin's lazy is synchronized by default, so concurrent first calls still
   * share one instance.
   */
  private val _scheduledPromptDao: Lazy<ScheduledPromptDao> = lazy {
    ScheduledPromptDao_Impl(this)
  }

  private val _sessionDao: Lazy<SessionDao> = lazy {
    SessionDao_Impl(this)
  }

  private val _entryQuestionnaireDao: Lazy<EntryQuestionnaireDao> = lazy {
    EntryQuestionnaireDao_Impl(this)
  }

  private val _exitQuestionnaireDao: Lazy<ExitQuestionnaireDao> = lazy {
    ExitQuestionnaireDao_Impl(this)
  }

  private val _studyStateDao: Lazy<StudyStateDao> = lazy {
    StudyStateDao_Impl(this)
  }

  private val _syncQueueDao: Lazy<SyncQueueDao> = lazy {
    SyncQueueDao_Impl(this)
  }

  private val _appSettingsDao: Lazy<AppSettingsDao> = lazy {
    AppSettingsDao_Impl(this)
  }

  /**
   * Room calls this to create the tables in a new database file.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate() {
      public override fun createAllTables(connection: SQLiteConnection) {
        // IF NOT EXISTS makes each statement a no-op for a table already present, so an existing
        // table keeps its old columns. Times are INTEGER milliseconds. firedAtMillis and
        // linkedSessionId may be NULL, matching the nullable fields used when choosing prompts.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `scheduled_prompts` (`id` TEXT NOT NULL, `scheduledTimeMillis` INTEGER NOT NULL, `bucket` TEXT NOT NULL, `studyCondition` TEXT NOT NULL, `status` TEXT NOT NULL, `firedAtMillis` INTEGER, `linkedSessionId` TEXT, PRIMARY KEY(`id`))")
        // The session phases are kept as JSON text. Completion time, cancellation time and the
        // prompt link stay NULL until set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`id` TEXT NOT NULL, `triggerType` TEXT NOT NULL, `studyCondition` TEXT NOT NULL, `status` TEXT NOT NULL, `startedAtMillis` INTEGER NOT NULL, `completedAtMillis` INTEGER, `cancelledAtMillis` INTEGER, `scheduledPromptId` TEXT, `preEmaJson` TEXT, `interventionJson` TEXT, `postEmaJson` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `entry_questionnaire` (`id` TEXT NOT NULL, `age` INTEGER NOT NULL, `gender` TEXT NOT NULL, `occupation` TEXT NOT NULL, `employmentStatus` TEXT NOT NULL, `employmentStatusOtherText` TEXT, `typicalWorkHours` TEXT NOT NULL, `workSetting` TEXT NOT NULL, `workSettingOtherText` TEXT, `workStartHour` INTEGER NOT NULL, `workEndHour` INTEGER NOT NULL, `panasRatingsJson` TEXT NOT NULL, `erqRatingsJson` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exit_questionnaire` (`id` TEXT NOT NULL, `usabilityRatingsJson` TEXT NOT NULL, `usabilityFeedbackText` TEXT, `helpfulnessRatingsJson` TEXT NOT NULL, `timingBurdenRatingsJson` TEXT NOT NULL, `interventionPreference` TEXT NOT NULL, `interventionPreferenceWhyText` TEXT, `timingImprovementSuggestionsText` TEXT, `panasRatingsJson` TEXT NOT NULL, `erqRatingsJson` TEXT NOT NULL, `additionalFeedbackText` TEXT, PRIMARY KEY(`id`))")
        // The remote user id and the exit completion time may be NULL. The study start and end
        // times are required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `study_state` (`id` TEXT NOT NULL, `participantId` TEXT NOT NULL, `supabaseUserId` TEXT, `studyStartedAtMillis` INTEGER NOT NULL, `studyEndsAtMillis` INTEGER NOT NULL, `exitCompletedAtMillis` INTEGER, PRIMARY KEY(`id`))")
        // Each queued sync task holds its remote path, a JSON payload and retry data. attemptCount
        // and nextRetryAtMillis are required, while the last attempt time and the error message
        // may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_queue` (`id` TEXT NOT NULL, `taskType` TEXT NOT NULL, `remotePath` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `attemptCount` INTEGER NOT NULL, `createdAtMillis` INTEGER NOT NULL, `lastAttemptAtMillis` INTEGER, `nextRetryAtMillis` INTEGER NOT NULL, `lastErrorMessage` TEXT, PRIMARY KEY(`id`))")
        // AppSettingsDao reads only the row whose id is 'default'.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_settings` (`id` TEXT NOT NULL, `languageCode` TEXT NOT NULL, PRIMARY KEY(`id`))")
      }
    }
    return _openDelegate
  }

  /**
   * Returns the shared instance, building it on the first call.
   */
  public override fun scheduledPromptDao(): ScheduledPromptDao = _scheduledPromptDao.value

  public override fun sessionDao(): SessionDao = _sessionDao.value

  public override fun entryQuestionnaireDao(): EntryQuestionnaireDao = _entryQuestionnaireDao.value

  public override fun exitQuestionnaireDao(): ExitQuestionnaireDao = _exitQuestionnaireDao.value

  public override fun studyStateDao(): StudyStateDao = _studyStateDao.value

  public override fun syncQueueDao(): SyncQueueDao = _syncQueueDao.value

  public override fun appSettingsDao(): AppSettingsDao = _appSettingsDao.value
}
