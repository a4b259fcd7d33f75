/*
 * Converts an entry questionnaire between its domain model and its database row, in both
 * directions. Enum answers are stored as their constant names and read back with valueOf. The
 * PANAS and ERQ rating maps go through one shared JSON instance, so each column is decoded with
 * the same serializer that wrote it. The two methods are pure and can be called in any order.
 */
package app.bridato.data.database.mapper

import app.bridato.data.database.entities.EntryQuestionnaireEntity
import app.bridato.domain.models.questionnaires.EmploymentStatus
import app.bridato.domain.models.questionnaires.EntryQuestionnaireResponse
import app.bridato.domain.models.questionnaires.ErqItem
import app.bridato.domain.models.questionnaires.Gender
import app.bridato.domain.models.questionnaires.PanasItem
import app.bridato.domain.models.questionnaires.TypicalWorkHours
import app.bridato.domain.models.questionnaires.WorkSetting
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Maps between [EntryQuestionnaireEntity] and [EntryQuestionnaireResponse].
 *
 * PANAS and ERQ ratings are stored as JSON map columns using this
 * mapper's own kotlinx.serialization JSON instance.
 */
object EntryQuestionnaireMapper {

    /**
     * Both directions use this instance, so encode and decode settings always match.
     * ignoreUnknownKeys only affects object properties, so a stored map key that no longer names a
     * PanasItem or ErqItem still fails on decode.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * Each enum is stored as its name string, so renaming a constant breaks rows written earlier.
     * A rating map with one item rated 4 is stored as a JSON object whose single key is that
     * item's serial name and whose value is 4.
     */
    fun toEntity(response: EntryQuestionnaireResponse): EntryQuestionnaireEntity =
        EntryQuestionnaireEntity(
            age = response.age,
            gender = response.gender.name,
            occupation = response.occupation,
            employmentStatus = response.employmentStatus.name,
            employmentStatusOtherText = response.employmentStatusOtherText,
            typicalWorkHours = response.typicalWorkHours.name,
            workSetting = response.workSetting.name,
            workSettingOtherText = response.workSettingOtherText,
            workStartHour = response.workStartHour,
            workEndHour = response.workEndHour,
            panasRatingsJson = json.encodeToString(
                MapSerializer(PanasItem.serializer(), Int.serializer()),
                response.panasRatings,
            ),
            erqRatingsJson = json.encodeToString(
                MapSerializer(ErqItem.serializer(), Int.serializer()),
                response.erqRatings,
            ),
        )

    /**
     * valueOf throws IllegalArgumentException for a stored name that matches no constant, and
     * malformed rating JSON throws from decodeFromString, so one bad column fails the whole call.
     */
    fun fromEntity(entity: EntryQuestionnaireEntity): EntryQuestionnaireResponse =
        EntryQuestionnaireResponse(
            age = entity.age,
            gender = Gender.valueOf(entity.gender),
            occupation = entity.occupation,
            employmentStatus = EmploymentStatus.valueOf(entity.employmentStatus),
            employmentStatusOtherText = entity.employmentStatusOtherText,
            typicalWorkHours = TypicalWorkHours.valueOf(entity.typicalWorkHours),
            workSetting = WorkSetting.valueOf(entity.workSetting),
            workSettingOtherText = entity.workSettingOtherText,
            workStartHour = entity.workStartHour,
            workEndHour = entity.workEndHour,
            panasRatings = json.decodeFromString(
                MapSerializer(PanasItem.serializer(), Int.serializer()),
                entity.panasRatingsJson,
            ),
            erqRatings = json.decodeFromString(
                MapSerializer(ErqItem.serializer(), Int.serializer()),
                entity.erqRatingsJson,
            ),
        )
}
