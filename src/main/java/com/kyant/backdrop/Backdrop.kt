package com.kyant.backdrop

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density

/**
 * A backdrop that can draw its content into the [DrawScope].
 */
interface Backdrop {

    /**
     * Whether the content depends on the coordinates of the layer.
     */
    val isCoordinatesDependent: Boolean

    /**
     * Draws the content into the receiver [DrawScope].
     *
     * @param density The density used for drawing.
     * @param coordinates The coordinates of the layer that the backdrop is associated with.
     * @param layerBlock The block to apply to the layer.
     */
    fun DrawScope.drawBackdrop(
        density: Density,
        coordinates: LayoutCoordinates,
        layerBlock: (GraphicsLayerScope.() -> Unit)? = null
    )
}
