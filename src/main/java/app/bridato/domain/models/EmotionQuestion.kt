package app.bridato.domain.models

/** One question: an emotion plus the string key of its user-facing label. */
data class EmotionQuestion(val emotion: Emotion, val labelKey: String)

/**
 * The ordered list of emotion questions. The order matches [Emotion].
 */
val emotionQuestions: List<EmotionQuestion> = listOf(
    EmotionQuestion(Emotion.ANXIOUS, "emotion.anxious"),
    EmotionQuestion(Emotion.IRRITATED, "emotion.irritated"),
    EmotionQuestion(Emotion.SAD, "emotion.sad"),
    EmotionQuestion(Emotion.BORED, "emotion.bored"),
    EmotionQuestion(Emotion.EXCITED, "emotion.excited"),
    EmotionQuestion(Emotion.HAPPY, "emotion.happy"),
    EmotionQuestion(Emotion.CONTENT, "emotion.content"),
    EmotionQuestion(Emotion.CALM, "emotion.calm"),
)
