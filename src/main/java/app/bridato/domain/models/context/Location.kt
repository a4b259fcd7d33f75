package app.bridato.domain.models.context

/**
 * Translation key for the label of this location type.
 */
fun LocationType.labelKey(): String = when (this) {
    // No else branch, so adding a LocationType breaks compilation until its translation key is
    // added here.
    LocationType.SINGLE_OFFICE -> "context.location.single_office"
    LocationType.SHARED_OFFICE -> "context.location.shared_office"
    LocationType.HOME_OFFICE -> "context.location.home_office"
    LocationType.PUBLIC_PLACE -> "context.location.public_place"
    LocationType.OTHER -> "context.location.other"
}
