package com.brileza.uptop.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

private const val MIN_SCALE = 0.85f
private const val MIN_ALPHA = 0.5f

class ZoomOutPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {

        val pageWidth = view.width
        val pageHeight = view.height

        if (position < -1) {
            // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.alpha = 0f
        } else if (position <= 1) {
            // [-1,1]
            // Modify the default slide transition to shrink the page as well
            val scaleFactor = max(MIN_SCALE, 1 - abs(position))
            // Margins are half the space freed by shrinking; at scale 0.85 on a 1000px-wide page,
            // horzMargin is 75px.
            val vertMargin = pageHeight * (1 - scaleFactor) / 2
            val horzMargin = pageWidth * (1 - scaleFactor) / 2
            // Left pages shift right and right pages shift left by the margin, keeping the gap
            // between shrunken pages small.
            if (position < 0) {
                view.translationX = horzMargin - vertMargin / 2
            } else {
                view.translationX = -horzMargin + vertMargin / 2
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor

            // Fade the page relative to its size.
            // Alpha maps scale 0.85..1 onto 0.5..1, so a page at scale 0.925 gets alpha 0.75.
            view.alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) /
                    (1 - MIN_SCALE) * (1 - MIN_ALPHA)
        } else {
            // (1,+Infinity]
            // This page is way off-screen to the right.
            view.alpha = 0f
        }
    }
}
