// Stand-in for androidx.room's annotations (Room is served only by Google's repository). They carry
// no processor: the *_Impl classes of the project are written by hand.
package androidx.room

/**
 * tableName has no default here, unlike Room's.
 */
@Target(AnnotationTarget.CLASS)
annotation class Entity(val tableName: String)

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class PrimaryKey

@Target(AnnotationTarget.CLASS)
annotation class Dao

@Target(AnnotationTarget.FUNCTION)
annotation class Query(val value: String)

@Target(AnnotationTarget.FUNCTION)
annotation class Insert(val onConflict: Int)

annotation class OnConflictStrategy {
    companion object {
        const val REPLACE = 1
    }
}
