package app.bridato.domain.models.intervention

import kotlinx.serialization.Serializable

/**
 * Data-driven exercise definition. Each exercise declares its own UI type,
 * input fields, and step instructions.
 */
@Serializable
data class Exercise(
    val id: String,
    val category: InterventionCategory,
    val subgroup: InterventionSubgroup,
    val title: String,
    val instructions: String,
    val shortDescription: String = "",

    // Rendering hints
    val steps: List<String> = emptyList(),
    val uiType: ExerciseUiType = ExerciseUiType.READ_ONLY,

    // Input specs
    val textFields: List<TextInputFieldConfig> = emptyList(),
    val sliderConfig: SliderConfig? = null,
    val choiceOptions: List<ChoiceOption> = emptyList(),
    val breathingConfig: BreathingConfig? = null,

    // Timer-based exercises
    val durationSeconds: Int? = null,

    // Completion message for the exercise
    val completionPrompt: String? = null
)
