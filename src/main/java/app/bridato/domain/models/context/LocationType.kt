package app.bridato.domain.models.context

/**
 * Kind of place the participant is at.
 */
enum class LocationType { SINGLE_OFFICE, SHARED_OFFICE, HOME_OFFICE, PUBLIC_PLACE, OTHER }
