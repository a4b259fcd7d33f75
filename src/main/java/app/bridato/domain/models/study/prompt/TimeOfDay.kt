/*
 * Defines three serializable time-of-day buckets, each mapped to a label key.
 */
package app.bridato.domain.models.study.prompt

import kotlinx.serialization.Serializable

@Serializable
enum class TimeOfDay {
    MORNING,
    MIDDAY,
    EVENING,
}

/**
 * The when covers every bucket, so a new bucket won't compile until it gets a key here.
 */
fun TimeOfDay.labelKey(): String = when (this) {
    TimeOfDay.MORNING -> "prompt.bucket.morning"
    TimeOfDay.MIDDAY -> "prompt.bucket.midday"
    TimeOfDay.EVENING -> "prompt.bucket.evening"
}
