/*
 * Saves an edited session by forwarding it to upsertSessionAndRefreshState, together with the
 * repository and the sessions list state, adding no further logic.
 */
package app.bridato

import androidx.compose.runtime.MutableState
import app.bridato.data.database.repository.SessionRepository
import app.bridato.domain.models.ema.Session

internal suspend fun saveUpdatedSession(
    updatedSession: Session,
    sessionRepository: SessionRepository,
    allSessions: MutableState<List<Session>>
) {
    upsertSessionAndRefreshState(
        sessionRepository = sessionRepository,
        allSessions = allSessions,
        session = updatedSession
    )
}
