package app.bridato.domain.i18n

/**
 * Resolves user-facing text by key.
 */
interface StringProvider {
    fun get(key: String): String

    /** Resolves [key] and substitutes `{name}` placeholders with the matching [replacements] values. */
    fun get(key: String, replacements: Map<String, String>): String {
        var text = get(key)
        for ((placeholder, value) in replacements) {
            // Replacements apply in map order to the evolving text, so a value containing
            // "{other}" can be substituted again by a later entry.
            text = text.replace("{$placeholder}", value)
        }
        return text
    }
}
