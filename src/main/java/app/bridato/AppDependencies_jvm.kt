/*
 * Builds the desktop set of app dependencies by opening one database and wrapping it in seven
 * repositories. It then creates the remote auth and remote data objects and composes the backup
 * exporter, sync queue manager and prompt persistence manager from those same instances. The
 * repositories must exist before the objects that take them, which fixes the order of steps. The
 * remote data source is passed only into the sync queue manager and is not exposed in the returned
 * AppDependencies.
 */
package app.bridato

import app.bridato.data.database.createAppDatabase
import app.bridato.data.database.repository.AppSettingsRepository
import app.bridato.data.database.repository.EntryQuestionnaireRepository
import app.bridato.data.database.repository.ExitQuestionnaireRepository
import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.data.database.repository.SessionRepository
import app.bridato.data.database.repository.StudyStateRepository
import app.bridato.data.database.repository.SyncQueueRepository
import app.bridato.data.remote.SupabaseAuthManager
import app.bridato.data.remote.SupabaseRemoteDataSource
import app.bridato.domain.decision_logic.engines.prompts.PromptPersistenceManager
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.system.AutostartController
import app.bridato.domain.utils.LocalBackupExporter
import app.bridato.system.DesktopAutostartController

/**
 * Each call makes a new graph with its own database object, so two calls give repositories that
 * share no instances.
 */
fun createAppDependencies(): AppDependencies {
    // This one database object is handed to all seven repositories below, so they share it.
    val database = createAppDatabase()
    val scheduledPromptRepository = ScheduledPromptRepository(database)
    val sessionRepository = SessionRepository(database)
    val entryQuestionnaireRepository = EntryQuestionnaireRepository(database)
    val exitQuestionnaireRepository = ExitQuestionnaireRepository(database)
    val studyStateRepository = StudyStateRepository(database)
    val syncQueueRepository = SyncQueueRepository(database)
    val appSettingsRepository = AppSettingsRepository(database)

    val supabaseAuthManager = SupabaseAuthManager()
    val supabaseRemoteDataSource = SupabaseRemoteDataSource()
    // The variable is typed as the AutostartController interface, so AppDependencies holds the
    // abstraction and only this line picks the desktop implementation.
    val autostartController: AutostartController = DesktopAutostartController()
    // The exporter reads from five of the repositories; the sync queue and app settings
    // repositories are not passed in.
    val localBackupExporter = LocalBackupExporter(
        studyStateRepository = studyStateRepository,
        entryQuestionnaireRepository = entryQuestionnaireRepository,
        exitQuestionnaireRepository = exitQuestionnaireRepository,
        sessionRepository = sessionRepository,
        scheduledPromptRepository = scheduledPromptRepository
    )
    // The arguments are positional, so their order must match the SyncQueueManager constructor's
    // parameter order.
    val syncQueueManager = SyncQueueManager(
        supabaseAuthManager,
        syncQueueRepository,
        studyStateRepository,
        supabaseRemoteDataSource
    )
    val promptPersistenceManager = PromptPersistenceManager(scheduledPromptRepository)

    // The returned fields are the same instances the managers above were built with, not copies.
    return AppDependencies(
        scheduledPromptRepository = scheduledPromptRepository,
        sessionRepository = sessionRepository,
        entryQuestionnaireRepository = entryQuestionnaireRepository,
        exitQuestionnaireRepository = exitQuestionnaireRepository,
        studyStateRepository = studyStateRepository,
        syncQueueRepository = syncQueueRepository,
        appSettingsRepository = appSettingsRepository,
        promptPersistenceManager = promptPersistenceManager,
        supabaseAuthManager = supabaseAuthManager,
        syncQueueManager = syncQueueManager,
        autostartController = autostartController,
        localBackupExporter = localBackupExporter
    )
}
