package app.bridato.domain.models

/** One question: an emotion plus the string key of its user-facing label. */
data class EmotionQuestion(val emotion: Emotion, val labelKey: String)
