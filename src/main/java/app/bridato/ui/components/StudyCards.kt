/*
 * Three Compose card layouts for the study screens: a page title card, a titled section card that
 * hosts caller content, and a tinted info card for questionnaires. Each one is a full-width
 * Material 3 Card around a padded Column, and all of them take their padding and gaps from
 * StudySpacing, so changing a value there changes every card that uses it. HomeScreen and
 * EndOfStudyScreen both open with ScreenTitleCard.
 */
package app.bridato.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.bridato.ui.theme.StudySpacing

/**
 * Page title card at the top of a screen: the title with its subtitle beneath.
 */
@Composable
fun ScreenTitleCard(title: String, subtitle: String) {
    // The 4.dp elevation lifts this card above the other two cards, which set no elevation of
    // their own.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
    ) {
        Column(modifier = Modifier.padding(StudySpacing.cardPadding)) {
            Text(text = title, style = MaterialTheme.typography.titleLarge)
            // QuestionnaireInfoCard uses the same titleSubtitleGap, so changing it moves both
            // cards.
            Spacer(modifier = Modifier.height(StudySpacing.titleSubtitleGap))
            // onSurfaceVariant keeps the subtitle quieter than the title on the surface
            // background.
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * A titled surface card that stacks its [content] in a column below the bold title.
 */
@Composable
fun SectionCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        // The Column fills the card's width as well, so it spans the whole card even when the
        // caller's items are narrow.
        Column(modifier = Modifier.fillMaxWidth().padding(StudySpacing.cardPadding)) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(StudySpacing.sectionTitleContentGap))
            // The content runs inside this ColumnScope after the title and gap, so the caller's
            // items stack below the title and can use Column modifiers.
            content()
        }
    }
}

/**
 * Tinted box explaining a questionnaire (e.g. "What is PANAS?") above its items.
 */
@Composable
fun QuestionnaireInfoCard(title: String, description: String) {
    // surfaceVariant sets this box apart from the surface-coloured title and section cards.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Column(modifier = Modifier.padding(StudySpacing.cardPadding)) {
            Text(
                text = title,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(StudySpacing.titleSubtitleGap))
            Text(text = description, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
