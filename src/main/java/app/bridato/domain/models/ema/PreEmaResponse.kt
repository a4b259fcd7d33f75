package app.bridato.domain.models.ema

import app.bridato.domain.models.Emotion
import app.bridato.domain.models.context.ActivityContext
import app.bridato.domain.models.context.LocationContext
import kotlinx.serialization.Serializable

/**
 * The check-in answers before an exercise: the emotion ratings and the work context that the
 * decision rules read. Serialized with kotlinx.serialization, so renaming a property changes its
 * encoded field name.
 */
@Serializable
data class PreEmaResponse(
    val timestamp: Long,

    val emotionalRatings: Map<Emotion, Int>,
    val workDemand: Int,
    val controllability: Int? = null,
    val activity: ActivityContext,
    val location: LocationContext
)
