/*
 * Lays out a screen whose header stays fixed at the top while the supplied content scrolls beneath
 * it. The content is pushed down by the header height, so it starts below the header and then
 * scrolls up under it. The header layer is drawn over the content, with an opaque fill and a
 * fading shadow strip at its lower edge. Language, sync status and participant id pass straight
 * through to InfoAndLanguageHeader.
 */
package app.bridato.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import app.bridato.domain.i18n.AppLanguage
import app.bridato.domain.sync.SyncStatusSummary
import app.bridato.ui.theme.StudySpacing

@Composable
fun FixedScreenHeaderScaffold(
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    backgroundBrush: Brush,
    syncStatus: SyncStatusSummary? = null,
    participantId: String? = null,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Both heights drive the content offset and the header layer, so changing either moves the two
    // together.
    val headerHeight = StudySpacing.fixedHeaderHeight
    val shadowHeight = StudySpacing.fixedHeaderShadowHeight
    // The same brush fills the screen and the header bar, so the two blend.
    Box(modifier = modifier.fillMaxSize().background(backgroundBrush)) {
        // Scrollable content, pushed below the fixed header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(
                    start = StudySpacing.screenHorizontalPadding,
                    top = headerHeight + StudySpacing.screenContentTopGap,
                    end = StudySpacing.screenHorizontalPadding,
                    bottom = StudySpacing.screenBottomPadding,
                ),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Caps content at 960dp, centred by the parent's TopCenter alignment; the parent's
            // padding sits inside the scroll, so the top gap scrolls away with the content.
            Box(
                modifier = Modifier
                    .widthIn(max = 960.dp)
                    .fillMaxWidth(),
            ) {
                content()
            }
        }
        // Declared after the content and raised by zIndex, this layer draws on top; its height
        // includes the shadow strip, which overlaps the content.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight + shadowHeight)
                .zIndex(2f),
        ) {
            // The theme background under the brush keeps scrolled content from showing through a
            // partly transparent brush.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(headerHeight)
                    .background(MaterialTheme.colorScheme.background)
                    .background(backgroundBrush)
                    .padding(horizontal = StudySpacing.headerHorizontalPadding),
                contentAlignment = Alignment.Center,
            ) {
                InfoAndLanguageHeader(
                    selectedLanguage = selectedLanguage,
                    onLanguageSelected = onLanguageSelected,
                    syncStatus = syncStatus,
                    participantId = participantId,
                )
            }
            // Bottom-aligned in the taller box, this strip sits just below the header bar, fading
            // from 12% black to transparent.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(shadowHeight)
                    .align(Alignment.BottomCenter)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Black.copy(alpha = 0.12f),
                                Color.Transparent,
                            ),
                        ),
                    ),
            )
        }
    }
}
