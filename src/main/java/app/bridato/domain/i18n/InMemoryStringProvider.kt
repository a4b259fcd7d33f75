package app.bridato.domain.i18n

/**
 * An in-memory [StringProvider] backed by [EnglishStrings] or [GermanStrings], chosen by [language].
 *
 * Missing keys return "[key]".
 */
class InMemoryStringProvider(
    private val language: AppLanguage
) : StringProvider {
    /**
     * A key missing from the chosen language's table is not looked up in the other table; it
     * renders as "[key]", e.g. "[emotion.calm]".
     */
    override fun get(key: String): String {
        val values = when (language) {
            AppLanguage.EN -> EnglishStrings.values
            AppLanguage.DE -> GermanStrings.values
        }
        return values[key] ?: "[$key]"
    }
}
