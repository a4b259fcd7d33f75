/*
 * Builds a fixed light color scheme and a custom type scale, then applies both, together with
 * default Material 3 shapes, through one composable wrapper. Content passed to the wrapper reads
 * these values through MaterialTheme.
 */
package app.bridato.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Only a light scheme is built and no system dark-mode or dynamic-color check is made, so the same
 * palette applies whatever the device setting; roles not listed keep their lightColorScheme
 * defaults.
 */
private val StudyColorScheme: ColorScheme = lightColorScheme(
    primary = Color(0xFF1B6A73),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFCFEFF1),
    onPrimaryContainer = Color(0xFF04363C),
    secondary = Color(0xFF4B8E7D),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD8F2E8),
    onSecondaryContainer = Color(0xFF0B2E28),
    background = Color(0xFFF3F8F7),
    onBackground = Color(0xFF162022),
    surface = Color.White,
    onSurface = Color(0xFF162022),
    surfaceVariant = Color(0xFFE5F0EF),
    onSurfaceVariant = Color(0xFF3B494C),
    outline = Color(0xFF8AA2A7),
)

/**
 * Only six text styles are overridden; every other Typography slot keeps its Material 3 default.
 * Line height sits 4 to 8 sp above font size, for example 17 sp body text on 25 sp lines.
 */
private val StudyTypography = Typography(
    titleLarge = TextStyle(
        fontSize = 30.sp,
        lineHeight = 36.sp,
        fontWeight = FontWeight.SemiBold,
    ),
    titleMedium = TextStyle(
        fontSize = 22.sp,
        lineHeight = 28.sp,
        fontWeight = FontWeight.SemiBold,
    ),
    bodyLarge = TextStyle(
        fontSize = 17.sp,
        lineHeight = 25.sp,
    ),
    bodyMedium = TextStyle(
        fontSize = 16.sp,
        lineHeight = 23.sp,
    ),
    labelLarge = TextStyle(
        fontSize = 14.sp,
        lineHeight = 20.sp,
        fontWeight = FontWeight.Medium,
    ),
    labelSmall = TextStyle(
        fontSize = 12.sp,
        lineHeight = 16.sp,
    ),
)

@Composable
fun JitaiStudyTheme(
    content: @Composable () -> Unit,
) {
    // Shapes() passes Material's default shapes explicitly, and content is handed through
    // unchanged, so this wrapper adds no layout of its own.
    MaterialTheme(
        colorScheme = StudyColorScheme,
        shapes = Shapes(),
        typography = StudyTypography,
        content = content,
    )
}
