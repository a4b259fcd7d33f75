/*
 * Serializable lengths in seconds for each phase of a breathing cycle; both hold phases default to
 * null.
 */
package app.bridato.domain.models.intervention

import kotlinx.serialization.Serializable

@Serializable
data class BreathingConfig(
    val inhaleSeconds: Int,
    val holdAfterInhaleSeconds: Int? = null,
    val exhaleSeconds: Int,
    val holdAfterExhaleSeconds: Int? = null
)
