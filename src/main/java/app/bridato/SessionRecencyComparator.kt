/*
 * Orders sessions by ascending time, using completedAtMillis and falling back to startedAtMillis
 * when the session has no completion time.
 */
package app.bridato

import app.bridato.domain.models.ema.Session

import java.util.Comparator

private class SessionRecencyComparator : Comparator<Session> {
    override fun compare(a: Session, b: Session): Int {
        val aTime = a.completedAtMillis ?: a.startedAtMillis
        val bTime = b.completedAtMillis ?: b.startedAtMillis
        return compareValues(aTime, bTime)
    }
}
