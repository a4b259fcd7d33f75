/*
 * Start page built inside the shared header scaffold: a title card, then a full-width button whose
 * click goes straight to onStartStudy. Texts are looked up by key from LocalStringProvider, so
 * they follow the language that the scaffold lets the user switch. syncStatus and participantId
 * are only passed through to the scaffold.
 */
package app.bridato.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.domain.utils.LocalStringProvider
import app.bridato.ui.components.FixedScreenHeaderScaffold
import app.bridato.ui.components.ScreenTitleCard
import app.bridato.ui.theme.StudySpacing

/**
 * Start page: app title and a button that starts a check-in; the caller decides where it leads.
 */
@Composable
fun HomeScreen(
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    syncStatus: SyncStatusSummary? = null,
    participantId: String? = null,
    onStartStudy: () -> Unit
) {
    val strings = LocalStringProvider.current
    // The brush is rebuilt from the current theme on each composition, with primaryContainer at
    // alpha 0.35 at the top fading to the background colour.
    val backgroundBrush = Brush.verticalGradient(
        listOf(MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.35f), MaterialTheme.colorScheme.background)
    )

    FixedScreenHeaderScaffold(
        selectedLanguage = selectedLanguage,
        onLanguageSelected = onLanguageSelected,
        backgroundBrush = backgroundBrush,
        syncStatus = syncStatus,
        participantId = participantId
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            ScreenTitleCard(
                title = strings.get("home.title"),
                subtitle = strings.get("home.subtitle")
            )
            // buttonGap sets the space between the title card and the start button.
            Spacer(modifier = Modifier.height(StudySpacing.buttonGap))
            // The screen keeps no state of its own, so whatever starting a check-in leads to is
            // decided by the caller's onStartStudy.
            Button(
                onClick = onStartStudy,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) {
                Text(strings.get("home.start_check_in"))
            }
        }
    }
}
