/*
 * Reads and writes single fields of questionnaire Compose state, each passed in as its own
 * MutableState. Setters take non-null values, so they can record an answer but never put a
 * nullable field back to null.
 */
package app.bridato.ui.screens

import androidx.compose.runtime.MutableState

// Helpers that read and write the Compose state values backing the
// questionnaire's consent, mental health, work schedule and submit-attempt fields.

fun setMentalHealthConfirmation(mentalHealthConfirmation: MutableState<Boolean?>, value: Boolean) {
    // Writing value notifies Compose, so any composable reading this state recomposes with the new
    // answer.
    mentalHealthConfirmation.value = value
}

/**
 * A null result means the state holds no consent answer.
 */
private fun getConsentConfirmation(consentConfirmation: MutableState<Boolean?>): Boolean? = consentConfirmation.value

fun setConsentConfirmation(consentConfirmation: MutableState<Boolean?>, value: Boolean) {
    consentConfirmation.value = value
}

private fun getWorkStartHour(workStartHour: MutableState<Int?>): Int? = workStartHour.value

/**
 * No range check is done, so a value such as 25 is stored exactly as given.
 */
fun setWorkStartHour(workStartHour: MutableState<Int?>, value: Int) {
    workStartHour.value = value
}

private fun getWorkStartMinute(workStartMinute: MutableState<Int?>): Int? = workStartMinute.value

fun setWorkStartMinute(workStartMinute: MutableState<Int?>, value: Int) {
    workStartMinute.value = value
}

private fun getWorkEndHour(workEndHour: MutableState<Int?>): Int? = workEndHour.value

fun setWorkEndHour(workEndHour: MutableState<Int?>, value: Int) {
    workEndHour.value = value
}

private fun getWorkEndMinute(workEndMinute: MutableState<Int?>): Int? = workEndMinute.value

fun setWorkEndMinute(workEndMinute: MutableState<Int?>, value: Int) {
    workEndMinute.value = value
}

/**
 * Unlike the other fields this state is non-null, so a count is always returned.
 */
fun getSubmitAttempts(submitAttempts: MutableState<Int>): Int = submitAttempts.value

private fun setSubmitAttempts(submitAttempts: MutableState<Int>, value: Int) {
    submitAttempts.value = value
}
