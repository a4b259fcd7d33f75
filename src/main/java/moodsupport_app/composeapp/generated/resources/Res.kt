@file:OptIn(
    org.jetbrains.compose.resources.InternalResourceApi::class,
    org.jetbrains.compose.resources.ExperimentalResourceApi::class,
)

package moodsupport_app.composeapp.generated.resources

import org.jetbrains.compose.resources.readResourceBytes

/**
 * Resource accessor in the form the Compose resources generator makes; the files sit under
 * `src/main/resources/composeResources/moodsupport_app.composeapp.generated.resources/`.
 */
internal object Res {
    /**
     * Reads the file at [path] inside the compose resources directory, e.g. `files/key.bin`.
     */
    suspend fun readBytes(path: String): ByteArray =
        readResourceBytes("composeResources/moodsupport_app.composeapp.generated.resources/" + path)

    /**
     * Empty holder: drawables attach to it as extension properties, e.g. Res.drawable.logo_big, so
     * the object itself needs no members.
     */
    object drawable
}
