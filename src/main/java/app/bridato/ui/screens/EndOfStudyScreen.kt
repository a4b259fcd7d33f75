/*
 * Closing screen of the study: the shared header scaffold with its language switch, sync status
 * and participant id, holding one title card with the localized end text. The only callback it
 * takes is the language choice, so nothing on this screen leads away from it.
 */
package app.bridato.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.ui.components.FixedScreenHeaderScaffold
import app.bridato.ui.components.ScreenTitleCard

/**
 * Terminal screen after the exit questionnaire: a thank-you message and no further action.
 */
@Composable
fun EndOfStudyScreen(
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    syncStatus: SyncStatusSummary? = null,
    participantId: String? = null
) {
    val strings = LocalStringProvider.current
    // The background fades from a softened secondaryContainer down to the background colour, while
    // HomeScreen fades from primaryContainer.
    FixedScreenHeaderScaffold(
        selectedLanguage = selectedLanguage,
        onLanguageSelected = onLanguageSelected,
        backgroundBrush = Brush.verticalGradient(
            listOf(MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.35f), MaterialTheme.colorScheme.background)
        ),
        syncStatus = syncStatus,
        participantId = participantId
    ) {
        ScreenTitleCard(
            title = strings.get("end.title"),
            subtitle = strings.get("end.message")
        )
    }
}
