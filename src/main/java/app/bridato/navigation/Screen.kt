/*
 * Closed set of navigation destinations, so a when over Screen can list all seven without an else.
 */
package app.bridato.navigation

sealed class Screen {
    object Home : Screen()
    object Ema : Screen()
    object Intervention : Screen()
    object Feedback : Screen()
    object EntryQuestionnaire : Screen()
    object ExitQuestionnaire : Screen()
    object EndOfStudy : Screen()
}
