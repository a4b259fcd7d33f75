/*
 * Gathers the app's repositories, remote auth, sync, prompt persistence, autostart and backup
 * objects into one value, so code that needs them gets a single object instead of building each
 * one. Every field is a read-only reference set once at construction.
 */
package app.bridato

import app.bridato.data.database.repository.AppSettingsRepository
import app.bridato.data.database.repository.EntryQuestionnaireRepository
import app.bridato.data.database.repository.ExitQuestionnaireRepository
import app.bridato.data.database.repository.ScheduledPromptRepository
import app.bridato.data.database.repository.SessionRepository
import app.bridato.data.database.repository.StudyStateRepository
import app.bridato.data.database.repository.SyncQueueRepository
import app.bridato.data.remote.SupabaseAuthManager
import app.bridato.domain.decision_logic.engines.prompts.PromptPersistenceManager
import app.bridato.domain.sync.SyncQueueManager
import app.bridato.domain.system.AutostartController
import app.bridato.domain.utils.LocalBackupExporter

/**
 * As a data class it compares, copies and prints by all twelve fields. Its only construction shown
 * here is in createAppDependencies, which fills every field from one set of shared instances.
 */
data class AppDependencies(
    val scheduledPromptRepository: ScheduledPromptRepository,
    val sessionRepository: SessionRepository,
    val entryQuestionnaireRepository: EntryQuestionnaireRepository,
    val exitQuestionnaireRepository: ExitQuestionnaireRepository,
    val studyStateRepository: StudyStateRepository,
    val syncQueueRepository: SyncQueueRepository,
    val appSettingsRepository: AppSettingsRepository,
    val promptPersistenceManager: PromptPersistenceManager,
    val supabaseAuthManager: SupabaseAuthManager,
    val syncQueueManager: SyncQueueManager,
    val autostartController: AutostartController,
    val localBackupExporter: LocalBackupExporter
)
