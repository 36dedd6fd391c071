@file:Suppress("SEALED_INHERITOR_IN_DIFFERENT_MODULE")

package com.kyant.backdrop

import android.graphics.RenderEffect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A scope for setting parameters and effects of a backdrop.
 */
interface BackdropEffectScope : Density, RuntimeShaderCache {

    /**
     * The size of the effect to be applied.
     */
    val size: Size

    /**
     * The shape of the effect to be applied.
     */
    val shape: Shape

    /**
     * The padding amount to be applied to the edges of the backdrop.
     */
    var padding: Float

    /**
     * The direction of the layout.
     */
    val layoutDirection: LayoutDirection

    /**
     * The custom [RenderEffect] applied to the backdrop.
     */
    var renderEffect: RenderEffect?
}
