package app.bridato.domain.models.context

/** The participant's current activity. */
enum class ActivityType {
    /**
     * Adding an entry also needs a branch in labelKey and label strings in each language.
     */
    WORKING,
    BREAK,
    CHATTING,
    OTHER,
}
