package app.bridato.domain.models.context

/**
 * Maps an [ActivityType] to the string key of its label; the exhaustive `when` makes new types
 * fail to compile until given a label.
 */
fun ActivityType.labelKey(): String = when (this) {
    // The keys must exist in both string tables, otherwise InMemoryStringProvider shows the
    // bracketed key.
    ActivityType.WORKING -> "context.activity.working"
    ActivityType.BREAK -> "context.activity.break"
    ActivityType.CHATTING -> "context.activity.chatting"
    ActivityType.OTHER -> "context.activity.other"
}
