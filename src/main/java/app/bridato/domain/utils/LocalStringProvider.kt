/*
 * Composition local supplying a StringProvider; reading it without a provider throws.
 */
package app.bridato.domain.utils

import androidx.compose.runtime.staticCompositionLocalOf

import app.bridato.domain.i18n.StringProvider

val LocalStringProvider = staticCompositionLocalOf<StringProvider> {
    error("No StringProvider provided")
}
