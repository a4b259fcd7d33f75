/*
 * Maps Kotlin names, grouped by screen or domain, to dotted string keys that UI code passes on to
 * look up localized text. Each nested object holds the keys for one area, and every fixed key is a
 * const val, so the compiler inlines the literal string at each use site. Because of that
 * inlining, changing a key's string only takes effect in code that is recompiled against it.
 * ExerciseText is the exception: its functions build keys at call time from an exercise id.
 * Nothing here holds state, needs a call order, or turns a key into text.
 */
package app.bridato.domain.i18n

/**
 * i18n keys for the UI, grouped by feature.
 */
object T {
    /**
     * Shared button and form words used across screens, all under the common. prefix, so one
     * translation serves every screen that uses the constant.
     */
    object Common {
        /**
         * `continue` is a hard keyword in Kotlin, so the property is named continueButton while
         * the key keeps the plain segment continue.
         */
        const val continueButton = "common.continue"
        const val finish = "common.finish"
        const val back = "common.back"
        const val start = "common.start"
        const val cancel = "common.cancel"
        const val later = "common.later"
        const val close = "common.close"
        const val yes = "common.yes"
        const val no = "common.no"
        const val optional = "common.optional"
        const val pleaseSpecify = "common.please_specify"
        const val ok = "common.ok"
    }

    /**
     * Window, tray menu, close hint and backup export texts, all keyed under app_shell.; most tray
     * entries carry a tray_ segment inside the key.
     */
    object AppShell {
        const val windowTitle = "app_shell.window_title"
        const val trayTooltip = "app_shell.tray_tooltip"
        const val trayOpenApp = "app_shell.tray_open_app"
        const val trayStartPending = "app_shell.tray_start_pending"
        /**
         * The property name lacks the tray prefix its neighbours have, but the key is
         * app_shell.tray_no_pending, so search by the key string when matching it to resources.
         */
        const val noPendingCheckIn = "app_shell.tray_no_pending"
        const val trayExit = "app_shell.tray_exit"
        const val closeHintTitle = "app_shell.close_hint_title"
        const val closeHintMessage = "app_shell.close_hint_message"
        const val trayOpenHint = "app_shell.tray_open_hint"
        /**
         * The done and failed keys drop the _title ending that their property names carry, for
         * example exportBackupDoneTitle is app_shell.export_backup_done.
         */
        const val exportBackup = "app_shell.export_backup"
        const val exportBackupDoneTitle = "app_shell.export_backup_done"
        const val exportBackupFailedTitle = "app_shell.export_backup_failed"
    }

    /**
     * Four states (synced, pending, failed, unknown), each with a short label and a dialog
     * variant, all under sync. rather than a prefix built from the object name.
     */
    object SyncStatus {
        const val synced = "sync.synced"
        const val pending = "sync.pending"
        const val failed = "sync.failed"
        const val unknown = "sync.unknown"
        const val dialogTitle = "sync.dialog_title"
        const val dialogSynced = "sync.dialog_synced"
        const val dialogPending = "sync.dialog_pending"
        const val dialogFailed = "sync.dialog_failed"
        const val dialogUnknown = "sync.dialog_unknown"
    }

    /**
     * Three keys for an info button and the dialog it opens.
     */
    object ParticipantId {
        const val infoButton = "participant_id.info_button"
        const val dialogTitle = "participant_id.dialog_title"
        const val dialogText = "participant_id.dialog_text"
    }

    object Language {
        const val english = "language.english"
        const val german = "language.german"
        const val switchLanguage = "language.switch"
    }

    object Home {
        const val title = "home.title"
        const val subtitle = "home.subtitle"
        const val startCheckIn = "home.start_check_in"
    }

    /**
     * Only generic messages live here; field-specific errors such as ageInvalid or endAfterStart
     * sit in Questionnaire under questionnaire.entry.
     */
    object Validation {
        const val questionRequired = "validation.question_required"
        const val fieldRequired = "validation.field_required"
    }

    /**
     * Keys under ema.: section headings nest under ema.section. and the two scale ends under
     * ema.anchor.low and ema.anchor.high.
     */
    object Ema {
        const val title = "ema.title"
        const val subtitle = "ema.subtitle"
        const val emotionsSection = "ema.section.emotions"
        const val contextSection = "ema.section.context"
        /**
         * The key ends in .prefix; this object holds only that key and does not join it with any
         * Emotion label.
         */
        const val emotionQuestionPrefix = "ema.emotion_question.prefix"
        const val workDemand = "ema.work_demand"
        const val controllability = "ema.controllability"
        const val activity = "ema.activity"
        const val location = "ema.location"
        const val lowAnchor = "ema.anchor.low"
        const val highAnchor = "ema.anchor.high"
    }

    /**
     * Follows the same layout as Ema, with headings under feedback.section., four rating items,
     * and a comments field with its placeholder.
     */
    object Feedback {
        const val title = "feedback.title"
        const val subtitle = "feedback.subtitle"
        const val emotionsSection = "feedback.section.emotions"
        const val feedbackSection = "feedback.section.feedback"
        const val liking = "feedback.liking"
        const val helpfulness = "feedback.helpfulness"
        const val appropriateness = "feedback.appropriateness"
        const val disruption = "feedback.disruption"
        const val comments = "feedback.comments"
        const val commentsPlaceholder = "feedback.comments.placeholder"
        /**
         * The key is feedback.anchor.very_well, and this object defines only this high anchor with
         * no low counterpart.
         */
        const val fitHighAnchor = "feedback.anchor.very_well"
    }

    /**
     * Keys use the short end. prefix, which differs from the object name.
     */
    object EndOfStudy {
        const val title = "end.title"
        const val message = "end.message"
    }

    /**
     * Texts for the exercise screen, its timer and breathing cues; the breathing cues nest one
     * level deeper under intervention.breathing.
     */
    object Intervention {
        const val finishExercise = "intervention.finish_exercise"
        const val completeAfterTimer = "intervention.complete_after_timer"
        const val steps = "intervention.steps"
        const val optionalPrompt = "intervention.optional_prompt"
        const val timer = "intervention.timer"
        const val timerInstruction = "intervention.timer_instruction"
        const val inputNotStored = "intervention.input_not_stored"
        const val inhale = "intervention.breathing.inhale"
        const val exhale = "intervention.breathing.exhale"
        const val hold = "intervention.breathing.hold"
        const val breatheSlowly = "intervention.breathing.slowly_naturally"
        const val startTimer = "intervention.start_timer"
        const val timerStartInstruction = "intervention.timer_start_instruction"
        const val timerFinished = "intervention.timer_finished"
    }

    /**
     * Spans the entry form, the PANAS and ERQ sections, the exit form and consent; the second key
     * segment (entry, section, panas, erq, anchor, exit, consent) shows which part a key belongs
     * to.
     */
    object Questionnaire {
        const val entryTitle = "questionnaire.entry.title"
        const val entrySubtitle = "questionnaire.entry.subtitle"
        const val demographicsSection = "questionnaire.entry.section.demographics"
        const val age = "questionnaire.entry.age"
        const val agePlaceholder = "questionnaire.entry.age.placeholder"
        const val ageInvalid = "questionnaire.entry.age.invalid"
        const val gender = "questionnaire.entry.gender"
        const val occupation = "questionnaire.entry.occupation"
        const val occupationPlaceholder = "questionnaire.entry.occupation.placeholder"
        const val employmentStatus = "questionnaire.entry.employment_status"
        const val typicalWorkHours = "questionnaire.entry.typical_work_hours"
        const val workSetting = "questionnaire.entry.work_setting"
        const val workStartHour = "questionnaire.entry.work_start_hour"
        const val workEndHour = "questionnaire.entry.work_end_hour"
        /**
         * Hour and minute labels with example texts for the work-time inputs; start and end each
         * have their own hour example.
         */
        const val hour = "questionnaire.entry.hour"
        const val minute = "questionnaire.entry.minute"
        const val minuteExample = "questionnaire.entry.minute_example"
        const val hourExampleStart = "questionnaire.entry.hour_example_start"
        const val hourExampleEnd = "questionnaire.entry.hour_example_end"
        /**
         * Work-time error messages kept beside their fields rather than in Validation; the last of
         * them covers a span shorter than three hours.
         */
        const val startHourInvalid = "questionnaire.entry.start_hour.invalid"
        const val endHourInvalid = "questionnaire.entry.end_hour.invalid"
        const val endAfterStart = "questionnaire.entry.end_after_start"
        const val durationAtLeast3h = "questionnaire.entry.duration_at_least_3h"
        const val approximateWorkingHours = "questionnaire.entry.approximate_working_hours"
        const val panasSection = "questionnaire.section.panas"
        const val panasInstruction = "questionnaire.panas.instruction"
        const val erqSection = "questionnaire.section.erq"
        const val erqInstruction = "questionnaire.erq.instruction"
        /**
         * notAtAll resolves to questionnaire.anchor.never and veryMuch to
         * questionnaire.anchor.always; the key, not the property name, decides which text appears,
         * so check the resource string before reusing either.
         */
        const val notAtAll = "questionnaire.anchor.never"
        const val veryMuch = "questionnaire.anchor.always"
        /**
         * A second pair of scale ends under the same questionnaire.anchor. segment, worded as
         * agreement rather than frequency.
         */
        const val stronglyDisagree = "questionnaire.anchor.strongly_disagree"
        const val stronglyAgree = "questionnaire.anchor.strongly_agree"
        const val exitTitle = "questionnaire.exit.title"
        const val exitSubtitle = "questionnaire.exit.subtitle"
        const val usabilitySection = "questionnaire.exit.section.usability"
        const val helpfulnessSection = "questionnaire.exit.section.helpfulness"
        const val timingBurdenSection = "questionnaire.exit.section.timing_burden"
        const val additionalFeedbackSection = "questionnaire.exit.section.additional_feedback"
        const val usabilityFeedback = "questionnaire.exit.usability_feedback"
        const val usabilityFeedbackPlaceholder = "questionnaire.exit.usability_feedback.placeholder"
        const val interventionPreference = "questionnaire.exit.intervention_preference"
        const val interventionPreferenceWhy = "questionnaire.exit.intervention_preference_why"
        const val interventionPreferenceWhyPlaceholder = "questionnaire.exit.intervention_preference_why.placeholder"
        const val timingSuggestions = "questionnaire.exit.timing_suggestions"
        const val timingSuggestionsPlaceholder = "questionnaire.exit.timing_suggestions.placeholder"
        const val optionalAdditionalFeedback = "questionnaire.exit.optional_additional_feedback"
        const val additionalFeedbackPlaceholder = "questionnaire.exit.additional_feedback.placeholder"
        /**
         * Consent keys nest under questionnaire.consent., so the heading is
         * questionnaire.consent.section, while PANAS and ERQ headings use
         * questionnaire.section.panas and questionnaire.section.erq.
         */
        const val consentSection = "questionnaire.consent.section"
        const val mentalHealthSection = "questionnaire.consent.mental_health_section"
        const val mentalHealthStatement = "questionnaire.consent.mental_health_statement"
        const val mentalHealthQuestion = "questionnaire.consent.mental_health_question"
        const val mentalHealthExclusionHint = "questionnaire.consent.mental_health_exclusion_hint"
        const val consentText = "questionnaire.consent.text"
        const val consentQuestion = "questionnaire.consent.question"
        const val consentRequiredHint = "questionnaire.consent.required_hint"
        const val openPrivacyPolicyPdf = "questionnaire.consent.open_privacy_policy_pdf"
        /**
         * These info texts sit directly under questionnaire. with no sub-part segment, unlike the
         * keys above.
         */
        const val panasInfoTitle = "questionnaire.panas_info_title"
        const val panasInfoText = "questionnaire.panas_info_text"
        const val erqInfoTitle = "questionnaire.erq_info_title"
        const val erqInfoText = "questionnaire.erq_info_text"
    }

    /**
     * Keys under prompt_dialog., which differs from the prompt.bucket. prefix of PromptBucket
     * despite the related names.
     */
    object PromptDialog {
        const val title = "prompt_dialog.title"
        const val message = "prompt_dialog.message"
        const val start = "prompt_dialog.start"
        const val later = "prompt_dialog.later"
        const val expiredMessage = "prompt_dialog.expired_message"
    }

    /**
     * Three day-part names keyed under prompt.bucket.
     */
    object PromptBucket {
        const val morning = "prompt.bucket.morning"
        const val midday = "prompt.bucket.midday"
        const val evening = "prompt.bucket.evening"
    }

    /**
     * Eight emotion labels, one key each under emotion.
     */
    object Emotion {
        const val anxious = "emotion.anxious"
        const val irritated = "emotion.irritated"
        const val sad = "emotion.sad"
        const val bored = "emotion.bored"
        const val excited = "emotion.excited"
        const val happy = "emotion.happy"
        const val content = "emotion.content"
        const val calm = "emotion.calm"
    }

    /**
     * Activity and location option labels under context.activity. and context.location.; each
     * group ends with an other key.
     */
    object Context {
        const val activityWorking = "context.activity.working"
        const val activityBreak = "context.activity.break"
        const val activityChatting = "context.activity.chatting"
        const val activityOther = "context.activity.other"
        const val locationSingleOffice = "context.location.single_office"
        const val locationSharedOffice = "context.location.shared_office"
        const val locationHomeOffice = "context.location.home_office"
        const val locationPublicPlace = "context.location.public_place"
        const val locationOther = "context.location.other"
    }

    /**
     * Answer option labels for the questionnaire choices, under questionnaire.label. followed by a
     * group segment (gender, employment, work_hours, work_setting, preference).
     */
    object QuestionnaireLabels {
        const val genderWoman = "questionnaire.label.gender.woman"
        const val genderMan = "questionnaire.label.gender.man"
        const val genderDiverse = "questionnaire.label.gender.diverse"
        const val genderPreferNot = "questionnaire.label.gender.prefer_not"

        const val employmentFullTime = "questionnaire.label.employment.full_time"
        const val employmentPartTime = "questionnaire.label.employment.part_time"
        const val employmentSelfEmployed = "questionnaire.label.employment.self_employed"
        const val employmentWorkingStudent = "questionnaire.label.employment.working_student"
        const val employmentIntern = "questionnaire.label.employment.intern"
        const val employmentOther = "questionnaire.label.employment.other"

        /**
         * Five work-hour buckets whose key segments begin with digits such as 4_6; that is valid
         * in a string but not at the start of a Kotlin identifier, hence names like workHours4To6.
         */
        const val workHoursLess4 = "questionnaire.label.work_hours.less_4"
        const val workHours4To6 = "questionnaire.label.work_hours.4_6"
        const val workHours6To8 = "questionnaire.label.work_hours.6_8"
        const val workHours8To10 = "questionnaire.label.work_hours.8_10"
        const val workHoursMore10 = "questionnaire.label.work_hours.more_10"

        const val workSettingOnSite = "questionnaire.label.work_setting.on_site"
        const val workSettingRemote = "questionnaire.label.work_setting.remote"
        const val workSettingHybrid = "questionnaire.label.work_setting.hybrid"
        const val workSettingMobile = "questionnaire.label.work_setting.mobile"
        const val workSettingOther = "questionnaire.label.work_setting.other"

        const val preferenceSelf = "questionnaire.label.preference.self"
        const val preferenceSystem = "questionnaire.label.preference.system"
        const val preferenceNone = "questionnaire.label.preference.none"
    }

    /**
     * Ten item keys under panas., one per word.
     */
    object Panas {
        const val upset = "panas.upset"
        const val hostile = "panas.hostile"
        const val alert = "panas.alert"
        const val ashamed = "panas.ashamed"
        const val inspired = "panas.inspired"
        const val nervous = "panas.nervous"
        const val determined = "panas.determined"
        const val attentive = "panas.attentive"
        const val afraid = "panas.afraid"
        const val active = "panas.active"
    }

    /**
     * Ten item keys numbered 1 to 10 in both the property name and the key, so item1 is
     * erq.item_1.
     */
    object Erq {
        const val item1 = "erq.item_1"
        const val item2 = "erq.item_2"
        const val item3 = "erq.item_3"
        const val item4 = "erq.item_4"
        const val item5 = "erq.item_5"
        const val item6 = "erq.item_6"
        const val item7 = "erq.item_7"
        const val item8 = "erq.item_8"
        const val item9 = "erq.item_9"
        const val item10 = "erq.item_10"
    }

    /**
     * Keys start at exit. rather than questionnaire.exit., in three groups marked by the second
     * segment: usability (6), helpfulness (6) and timing (7).
     */
    object ExitItems {
        const val easyToUse = "exit.usability.easy_to_use"
        const val easyToUnderstand = "exit.usability.easy_to_understand"
        const val fitDailyRoutine = "exit.usability.fit_daily_routine"
        const val satisfied = "exit.usability.satisfied"
        const val wouldContinue = "exit.usability.would_continue"
        const val wouldRecommend = "exit.usability.would_recommend"

        const val interventionsHelpful = "exit.helpfulness.interventions_helpful"
        const val improvedMood = "exit.helpfulness.improved_mood"
        const val moreAware = "exit.helpfulness.more_aware"
        const val learnedNewWays = "exit.helpfulness.learned_new_ways"
        const val moreCapable = "exit.helpfulness.more_capable"
        const val intendContinue = "exit.helpfulness.intend_continue"

        const val frequencyAppropriate = "exit.timing.frequency_appropriate"
        const val timingFit = "exit.timing.timing_fit"
        const val fitRoutine = "exit.timing.fit_routine"
        const val interrupted = "exit.timing.interrupted"
        const val interferedProductivity = "exit.timing.interfered_productivity"
        const val moreDisruptive = "exit.timing.more_disruptive"
        const val easierComplete = "exit.timing.easier_complete"
    }

    /**
     * Functions rather than constants, because each key depends on an exercise id; each returns
     * exercise.<id>.<suffix>, so title("abc") gives exercise.abc.title. The id is inserted
     * verbatim with no checks, and a dot inside it adds extra segments to the key.
     */
    object ExerciseText {
        fun title(id: String) = "exercise.$id.title"
        fun instructions(id: String) = "exercise.$id.instructions"
        fun shortDescription(id: String) = "exercise.$id.short_description"
        /**
         * The index goes in as given with no offset: step("abc", 2) gives exercise.abc.step_2, so
         * whether counting starts at 0 or 1 is set by the caller and must match the resource keys.
         */
        fun step(id: String, index: Int) = "exercise.$id.step_$index"
        fun completion(id: String) = "exercise.$id.completion"
        /**
         * fieldLabel("abc", "mood") gives exercise.abc.field.mood.label; fieldPlaceholder builds
         * the same path and differs only in its last segment.
         */
        fun fieldLabel(id: String, field: String) = "exercise.$id.field.$field.label"
        fun fieldPlaceholder(id: String, field: String) = "exercise.$id.field.$field.placeholder"
        /**
         * Unlike fieldLabel, this key has no trailing .label: choiceLabel("abc", "yes") gives
         * exercise.abc.choice.yes.
         */
        fun choiceLabel(id: String, choice: String) = "exercise.$id.choice.$choice"
        /**
         * The slider keys take no slider name, so these three keys can name only one slider per
         * exercise id.
         */
        fun sliderLabel(id: String) = "exercise.$id.slider.label"
        fun sliderMin(id: String) = "exercise.$id.slider.min"
        fun sliderMax(id: String) = "exercise.$id.slider.max"
    }
}
