/*
 * Holds fixed dp spacing values used across the UI, grouped as screen and header padding, general
 * section and card gaps, then gaps around questions and their chips.
 */
package app.bridato.ui.theme

import androidx.compose.ui.unit.dp

object StudySpacing {
    val screenHorizontalPadding = 24.dp
    val screenBottomPadding = 24.dp
    val headerHorizontalPadding = 20.dp
    val fixedHeaderHeight = 62.dp
    val fixedHeaderShadowHeight = 4.dp

    val screenContentTopGap = 16.dp
    val sectionGap = 16.dp
    val buttonGap = 16.dp
    val cardPadding = 16.dp
    val titleSubtitleGap = 4.dp
    val sectionTitleContentGap = 10.dp
    val helperContentGap = 10.dp

    val instructionQuestionGap = 12.dp
    /**
     * At 26.dp this is the widest gap here, well above the 16.dp section gap.
     */
    val questionGap = 26.dp
    val questionControlGap = 8.dp
    val choiceChipHorizontalGap = 6.dp
    val choiceChipVerticalGap = 8.dp
    val likertChipGap = 10.dp
    val likertAnchorGap = 4.dp
}
