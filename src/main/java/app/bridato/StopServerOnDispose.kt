/*
 * Stops the single-instance server when the owning Compose disposable effect is disposed.
 */
package app.bridato

import androidx.compose.runtime.DisposableEffectResult

import app.bridato.system.SingleInstanceManager

class StopServerOnDispose : DisposableEffectResult {
    override fun dispose() {
        SingleInstanceManager.stopServer()
    }
}
