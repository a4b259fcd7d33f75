/*
 * Exit statements on intervention timing and burden, the last two comparing with self-initiated
 * use, serialized by constant name.
 */
package app.bridato.domain.models.questionnaires

import kotlinx.serialization.Serializable

@Serializable
enum class ExitTimingBurdenItem {
    FREQUENCY_APPROPRIATE,
    TIMING_FIT_WELL,
    FIT_WORK_ROUTINE,
    INTERRUPTED_INCONVENIENTLY,
    INTERFERED_PRODUCTIVITY,
    MORE_DISRUPTIVE_THAN_SELF_INITIATED,
    EASIER_TO_COMPLETE_THAN_SELF_INITIATED,
}
