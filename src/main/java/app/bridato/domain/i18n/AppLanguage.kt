package app.bridato.domain.i18n

import kotlinx.serialization.Serializable

/** The languages the app supports, each with its language code. */
@Serializable
enum class AppLanguage(val code: String) {
    /**
     * The code is the stored form that fromCode matches against, so changing an existing code
     * makes saved values resolve to EN.
     */
    EN("en"),
    DE("de");

    companion object {
        /** Resolves a stored code to a language; unknown or missing codes fall back to EN. */
        fun fromCode(code: String?): AppLanguage = entries.firstOrNull { it.code == code } ?: EN
    }
}
