/*
 * Maps each value of the questionnaire option and item types to a fixed string key. There is one
 * extension function per type, each a `when` expression over `this` with no else branch. Since
 * each `when` must be exhaustive to compile, adding a value to any of these types forces a
 * matching branch here. The functions hold no state and need no call order. Option keys share the
 * prefix questionnaire.label., while item keys use shorter per-scale prefixes such as panas., erq.
 * and exit.
 */
package app.bridato.domain.models.questionnaires

// Translation keys for questionnaire options and items.
fun Gender.labelKey(): String = when (this) {
    Gender.WOMAN -> "questionnaire.label.gender.woman"
    Gender.MAN -> "questionnaire.label.gender.man"
    Gender.DIVERSE -> "questionnaire.label.gender.diverse"
    Gender.PREFER_NOT_TO_SAY -> "questionnaire.label.gender.prefer_not"
}

/**
 * This OTHER and WorkSetting.OTHER both end in other but sit under different middle segments, so
 * they resolve to distinct keys.
 */
fun EmploymentStatus.labelKey(): String = when (this) {
    EmploymentStatus.FULL_TIME_EMPLOYED -> "questionnaire.label.employment.full_time"
    EmploymentStatus.PART_TIME_EMPLOYED -> "questionnaire.label.employment.part_time"
    EmploymentStatus.SELF_EMPLOYED_FREELANCE -> "questionnaire.label.employment.self_employed"
    EmploymentStatus.WORKING_STUDENT -> "questionnaire.label.employment.working_student"
    EmploymentStatus.INTERN_TRAINEE -> "questionnaire.label.employment.intern"
    EmploymentStatus.OTHER -> "questionnaire.label.employment.other"
}

/**
 * Range keys keep only the two bounds joined by an underscore, e.g. HOURS_4_TO_6 gives
 * questionnaire.label.work_hours.4_6, while the open-ended ends use less_4 and more_10.
 */
fun TypicalWorkHours.labelKey(): String = when (this) {
    TypicalWorkHours.LESS_THAN_4 -> "questionnaire.label.work_hours.less_4"
    TypicalWorkHours.HOURS_4_TO_6 -> "questionnaire.label.work_hours.4_6"
    TypicalWorkHours.HOURS_6_TO_8 -> "questionnaire.label.work_hours.6_8"
    TypicalWorkHours.HOURS_8_TO_10 -> "questionnaire.label.work_hours.8_10"
    TypicalWorkHours.MORE_THAN_10 -> "questionnaire.label.work_hours.more_10"
}

fun WorkSetting.labelKey(): String = when (this) {
    WorkSetting.MOSTLY_ON_SITE -> "questionnaire.label.work_setting.on_site"
    WorkSetting.MOSTLY_REMOTE -> "questionnaire.label.work_setting.remote"
    WorkSetting.HYBRID -> "questionnaire.label.work_setting.hybrid"
    WorkSetting.MOBILE_FIELD_BASED -> "questionnaire.label.work_setting.mobile"
    WorkSetting.OTHER -> "questionnaire.label.work_setting.other"
}

/**
 * Each of the three values keeps only one distinctive word in its key: self, system or none.
 */
fun InterventionPreference.labelKey(): String = when (this) {
    InterventionPreference.MOSTLY_SELF_INITIATED -> "questionnaire.label.preference.self"
    InterventionPreference.MOSTLY_SYSTEM_TRIGGERED -> "questionnaire.label.preference.system"
    InterventionPreference.NO_CLEAR_PREFERENCE -> "questionnaire.label.preference.none"
}

/**
 * Ten items, each key being panas. plus the lowercased constant name, so ALERT gives panas.alert.
 */
fun PanasItem.labelKey(): String = when (this) {
    PanasItem.UPSET -> "panas.upset"
    PanasItem.HOSTILE -> "panas.hostile"
    PanasItem.ALERT -> "panas.alert"
    PanasItem.ASHAMED -> "panas.ashamed"
    PanasItem.INSPIRED -> "panas.inspired"
    PanasItem.NERVOUS -> "panas.nervous"
    PanasItem.DETERMINED -> "panas.determined"
    PanasItem.ATTENTIVE -> "panas.attentive"
    PanasItem.AFRAID -> "panas.afraid"
    PanasItem.ACTIVE -> "panas.active"
}

/**
 * The key's number matches the constant's number one to one, so ITEM_1 through ITEM_10 give
 * erq.item_1 through erq.item_10.
 */
fun ErqItem.labelKey(): String = when (this) {
    ErqItem.ITEM_1 -> "erq.item_1"
    ErqItem.ITEM_2 -> "erq.item_2"
    ErqItem.ITEM_3 -> "erq.item_3"
    ErqItem.ITEM_4 -> "erq.item_4"
    ErqItem.ITEM_5 -> "erq.item_5"
    ErqItem.ITEM_6 -> "erq.item_6"
    ErqItem.ITEM_7 -> "erq.item_7"
    ErqItem.ITEM_8 -> "erq.item_8"
    ErqItem.ITEM_9 -> "erq.item_9"
    ErqItem.ITEM_10 -> "erq.item_10"
}

/**
 * The usability, helpfulness and timing items share the exit. prefix and differ only by the second
 * segment.
 */
fun ExitUsabilityItem.labelKey(): String = when (this) {
    ExitUsabilityItem.EASY_TO_USE -> "exit.usability.easy_to_use"
    ExitUsabilityItem.EASY_TO_UNDERSTAND -> "exit.usability.easy_to_understand"
    ExitUsabilityItem.FIT_DAILY_ROUTINE -> "exit.usability.fit_daily_routine"
    ExitUsabilityItem.SATISFIED -> "exit.usability.satisfied"
    ExitUsabilityItem.WOULD_CONTINUE_USING -> "exit.usability.would_continue"
    ExitUsabilityItem.WOULD_RECOMMEND -> "exit.usability.would_recommend"
}

fun ExitHelpfulnessItem.labelKey(): String = when (this) {
    ExitHelpfulnessItem.INTERVENTIONS_HELPFUL -> "exit.helpfulness.interventions_helpful"
    ExitHelpfulnessItem.IMPROVED_MOOD -> "exit.helpfulness.improved_mood"
    ExitHelpfulnessItem.MORE_AWARE_OF_REGULATION -> "exit.helpfulness.more_aware"
    ExitHelpfulnessItem.LEARNED_NEW_WAYS -> "exit.helpfulness.learned_new_ways"
    ExitHelpfulnessItem.MORE_CAPABLE_NOW -> "exit.helpfulness.more_capable"
    ExitHelpfulnessItem.INTEND_TO_CONTINUE_USING -> "exit.helpfulness.intend_continue"
}

/**
 * Seven items, the largest exit group; several keys drop words from the constant, e.g.
 * INTERRUPTED_INCONVENIENTLY gives exit.timing.interrupted.
 */
fun ExitTimingBurdenItem.labelKey(): String = when (this) {
    ExitTimingBurdenItem.FREQUENCY_APPROPRIATE -> "exit.timing.frequency_appropriate"
    ExitTimingBurdenItem.TIMING_FIT_WELL -> "exit.timing.timing_fit"
    ExitTimingBurdenItem.FIT_WORK_ROUTINE -> "exit.timing.fit_routine"
    ExitTimingBurdenItem.INTERRUPTED_INCONVENIENTLY -> "exit.timing.interrupted"
    ExitTimingBurdenItem.INTERFERED_PRODUCTIVITY -> "exit.timing.interfered_productivity"
    ExitTimingBurdenItem.MORE_DISRUPTIVE_THAN_SELF_INITIATED -> "exit.timing.more_disruptive"
    ExitTimingBurdenItem.EASIER_TO_COMPLETE_THAN_SELF_INITIATED -> "exit.timing.easier_complete"
}
