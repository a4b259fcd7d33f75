/*
 * Serializable record of per-emotion integer scores, four integer ratings and nullable comments,
 * stamped with a Long timestamp.
 */
package app.bridato.domain.models.ema

import app.bridato.domain.models.Emotion
import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin needs a serializer for Emotion to encode the emotions map keys.
 */
@Serializable
data class PostEmaResponse(
    val timestamp: Long,

    val emotions: Map<Emotion, Int>,
    val liking: Int,
    val helpfulness: Int,
    val appropriateness: Int,
    val disruption: Int,
    val comments: String?
)
