/*
 * Work location options; kotlinx serialization encodes each by constant name.
 */
package app.bridato.domain.models.questionnaires

import kotlinx.serialization.Serializable

@Serializable
enum class WorkSetting {
    MOSTLY_ON_SITE,
    MOSTLY_REMOTE,
    HYBRID,
    MOBILE_FIELD_BASED,
    OTHER,
}
