package app.bridato.ui.screens

// Rethrows a throwable without a checked-exception declaration.
@Suppress("UNCHECKED_CAST")
private fun <T : Throwable> rethrow(t: Throwable): RuntimeException {
    // Erased cast never checks at runtime, so t is thrown unchanged.
    throw t as T
}
