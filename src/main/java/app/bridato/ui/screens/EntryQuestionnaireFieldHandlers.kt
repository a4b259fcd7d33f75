/*
 * Holds the entry questionnaire's field callbacks, label lookups and small text composables. Each
 * change handler writes one new value into a caller-owned MutableState or SnapshotStateMap through
 * its matching set helper, so the screen recomposes from that state. Label functions turn enum
 * values or booleans into localized text through StringProvider keys. The composables show
 * placeholder or validation text, with errors drawn in the theme's error color.
 */
package app.bridato.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.bridato.domain.i18n.StringProvider
import app.bridato.domain.models.questionnaires.EmploymentStatus
import app.bridato.domain.models.questionnaires.ErqItem
import app.bridato.domain.models.questionnaires.Gender
import app.bridato.domain.models.questionnaires.PanasItem
import app.bridato.domain.models.questionnaires.TypicalWorkHours
import app.bridato.domain.models.questionnaires.WorkSetting
import app.bridato.domain.models.questionnaires.labelKey

// Rounds to the nearest full hour, never past 23.
private fun roundedHour(hour: Int, minute: Int): Int =
    if (minute >= 30) (hour + 1).coerceAtMost(23) else hour

// Keeps only digits and at most three characters.
fun onAgeTextChange(
    ageText: MutableState<String>,
    value: String,
) {
    // Non-digits are dropped before the cut to three, so they never use up a place: "a1b2c3d4"
    // gives "1234", then "123".
    setAgeText(ageText, value.filter { it.isDigit() }.take(3))
}

@Composable
fun agePlaceholder(strings: StringProvider) {
    // Placeholder text comes from the provider, so it follows the provider's current strings.
    Text(text = strings.get("questionnaire.entry.age.placeholder"))
}

@Composable
fun occupationPlaceholder(strings: StringProvider) {
    Text(text = strings.get("questionnaire.entry.occupation.placeholder"))
}

fun onPanasRatingChange(
    panasRatings: SnapshotStateMap<PanasItem, Int>,
    item: PanasItem,
    value: Int,
) {
    // The map holds at most one rating per item, so picking again for the same item overwrites the
    // earlier value, which is stored as given.
    panasRatings[item] = value
}

fun onErqRatingChange(
    erqRatings: SnapshotStateMap<ErqItem, Int>,
    item: ErqItem,
    value: Int,
) {
    erqRatings[item] = value
}

private fun mentalHealthConfirmationLabel(
    strings: StringProvider,
    confirmed: Boolean,
): String {
    // True maps to the shared yes key and false to the no key, not to questionnaire-specific text.
    return if (confirmed) {
        strings.get("common.yes")
    } else {
        strings.get("common.no")
    }
}

private fun onConsentConfirmationChange(
    consentConfirmation: MutableState<Boolean?>,
    checked: Boolean,
) {
    // The state allows null but this handler only writes true or false, so it cannot reset the
    // field to null.
    setConsentConfirmation(consentConfirmation, checked)
}

private fun consentConfirmationLabel(
    strings: StringProvider,
    confirmed: Boolean,
): String {
    return if (confirmed) {
        strings.get("common.yes")
    } else {
        strings.get("common.no")
    }
}

fun onGenderSelected(
    gender: MutableState<Gender?>,
    selectedGender: Gender,
) {
    setGender(gender, selectedGender)
}

fun genderLabel(
    strings: StringProvider,
    gender: Gender,
): String {
    // The key comes from the enum's labelKey extension, so each Gender value shows the text stored
    // under its own key.
    return strings.get(gender.labelKey())
}

fun onOccupationChange(
    occupation: MutableState<String>,
    value: String,
) {
    // The free text is stored unchanged, with no trimming or length limit, unlike the age field.
    setOccupation(occupation, value)
}

fun onEmploymentStatusSelected(
    employmentStatus: MutableState<EmploymentStatus?>,
    status: EmploymentStatus,
) {
    setEmploymentStatus(employmentStatus, status)
}

fun employmentStatusLabel(
    strings: StringProvider,
    status: EmploymentStatus,
): String {
    return strings.get(status.labelKey())
}

fun onEmploymentStatusOtherChange(
    employmentStatusOtherText: MutableState<String>,
    value: String,
) {
    // This text lives in its own state, apart from the selected EmploymentStatus, so changing the
    // selection does not clear it here.
    setEmploymentStatusOtherText(employmentStatusOtherText, value)
}

fun onTypicalWorkHoursSelected(
    typicalWorkHours: MutableState<TypicalWorkHours?>,
    hours: TypicalWorkHours,
) {
    setTypicalWorkHours(typicalWorkHours, hours)
}

fun typicalWorkHoursLabel(
    strings: StringProvider,
    hours: TypicalWorkHours,
): String {
    return strings.get(hours.labelKey())
}

fun onWorkSettingSelected(
    workSetting: MutableState<WorkSetting?>,
    setting: WorkSetting,
) {
    setWorkSetting(workSetting, setting)
}

fun workSettingLabel(
    strings: StringProvider,
    setting: WorkSetting,
): String {
    return strings.get(setting.labelKey())
}

fun onWorkSettingOtherChange(
    workSettingOtherText: MutableState<String>,
    value: String,
) {
    setWorkSettingOtherText(workSettingOtherText, value)
}

private fun onMentalHealthConfirmationChange(
    mentalHealthConfirmation: MutableState<Boolean?>,
    value: Boolean,
) {
    // Like the consent handler, this only writes true or false into a nullable state.
    setMentalHealthConfirmation(mentalHealthConfirmation, value)
}

fun onWorkStartHourChange(workStartHour: MutableState<Int?>, value: Int) {
    // Hour and minute are kept in separate states, and none of these four handlers combines or
    // checks them against each other.
    setWorkStartHour(workStartHour, value)
}

fun onWorkStartMinuteChange(workStartMinute: MutableState<Int?>, value: Int) {
    setWorkStartMinute(workStartMinute, value)
}

fun onWorkEndHourChange(workEndHour: MutableState<Int?>, value: Int) {
    setWorkEndHour(workEndHour, value)
}

fun onWorkEndMinuteChange(workEndMinute: MutableState<Int?>, value: Int) {
    setWorkEndMinute(workEndMinute, value)
}

@Composable
fun fieldRequiredError(strings: StringProvider) {
    // The error color is read from MaterialTheme at composition, so it follows the active color
    // scheme.
    Text(
        text = strings.get("validation.field_required"),
        color = MaterialTheme.colorScheme.error,
    )
}

@Composable
fun ageInvalidError(strings: StringProvider) {
    // Unlike fieldRequiredError, this uses an age-specific key, so the message can say why a
    // filled-in age was rejected.
    Text(
        text = strings.get("questionnaire.entry.age.invalid"),
        color = MaterialTheme.colorScheme.error,
    )
}
