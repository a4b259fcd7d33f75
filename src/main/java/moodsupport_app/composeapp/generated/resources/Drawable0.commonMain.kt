/*
 * Declares the logo_big image and exposes it as Res.drawable.logo_big. The DrawableResource is
 * built lazily on first access and points to a single PNG path that carries no qualifiers.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package moodsupport_app.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

private object CommonMainDrawable0 {
    val logo_big: DrawableResource by lazy { init_logo_big() }
}

internal val Res.drawable.logo_big: DrawableResource
    get() = CommonMainDrawable0.logo_big

private fun init_logo_big(): DrawableResource = DrawableResource(
    "drawable:logo_big",
    setOf(
        ResourceItem(
            setOf(),
            "composeResources/moodsupport_app.composeapp.generated.resources/drawable/logo_big.png",
            -1,
            -1,
        ),
    ),
)
