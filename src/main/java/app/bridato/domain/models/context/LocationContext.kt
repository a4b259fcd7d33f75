package app.bridato.domain.models.context

import kotlinx.serialization.Serializable

/**
 * A location type together with an optional free-text description.
 */
@Serializable
data class LocationContext(
    val type: LocationType,
    val freeText: String? = null,
)
