/*
 * Binds one row of an app chooser list: an icon, a name, and a numbered badge that marks the row
 * as selected. setSelected drives the badge. It first cancels any running badge animation, then,
 * depending on the AnimationType, shows or hides the badge at once or animates a pop in, a shrink
 * out or a short bounce. The row container is the only public view.
 */
package com.brileza.uptop.view_holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brileza.uptop.R

class ChooseAppsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val appImage: ImageView = itemView.findViewById(R.id.app_icon)
    private val appTitle: TextView = itemView.findViewById(R.id.app_name)
    val container: View = itemView.findViewById(R.id.app_row_container)
    
    private val selectionContainer: FrameLayout = itemView.findViewById(R.id.selection_indicator_container)
    private val selectionBackground: View = itemView.findViewById(R.id.selection_background)
    private val selectionNumber: TextView = itemView.findViewById(R.id.selection_number)

    fun setDrawable(drawable: Drawable, isCustom: Boolean) {
        appImage.setImageDrawable(drawable)
    }

    fun setTitle(title: String) {
        appTitle.text = title
    }

    /**
     * NONE sets the final state at once. For SELECT, DESELECT and UPDATE, the type, not the
     * selected flag, decides whether the badge ends up shown.
     */
    enum class AnimationType {
        NONE, SELECT, DESELECT, UPDATE
    }

    /**
     * The number is written only when selected is true, so a deselect keeps the old text while the
     * badge shrinks; for example, a row numbered 3 still shows 3 until it vanishes.
     */
    fun setSelected(selected: Boolean, number: Int, animationType: AnimationType = AnimationType.NONE) {
        if (selected) {
            selectionNumber.text = number.toString()
        }
        
        // Clear any pending animations
        selectionContainer.animate().cancel()

        when (animationType) {
            AnimationType.SELECT -> {
                selectionBackground.visibility = View.VISIBLE
                selectionNumber.visibility = View.VISIBLE
                
                // Initial state for pop animation
                selectionContainer.scaleX = 0f
                selectionContainer.scaleY = 0f
                selectionContainer.alpha = 1f // Ensure opaque during pop
                
                // Pops from scale 0 to 1 over 300 ms around the view's pivot.
                selectionContainer.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(300)
                    .start()
            }
            AnimationType.DESELECT -> {
                // Ensure state is visible initially
                selectionContainer.scaleX = 1.0f
                selectionContainer.scaleY = 1.0f
                selectionContainer.alpha = 1.0f
                
                // Shrinks to 0 over 400 ms. The views are hidden and the scale restored only in
                // the end action, which runs only if the animation finishes. A later call that
                // cancels it therefore leaves the badge visible at a partial scale until that
                // call's branch sets the state.
                selectionContainer.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .setDuration(400)
                    .withEndAction {
                        selectionBackground.visibility = View.GONE
                        selectionNumber.visibility = View.GONE
                        selectionContainer.scaleX = 1.0f
                        selectionContainer.scaleY = 1.0f
                        selectionContainer.alpha = 1.0f
                    }
                    .start()
            }
            AnimationType.UPDATE -> {
                // Ensure visible
                selectionBackground.visibility = View.VISIBLE
                selectionNumber.visibility = View.VISIBLE
                
                // Bounce the container
                selectionContainer.scaleX = 1.0f
                selectionContainer.scaleY = 1.0f
                // Bounces up to 1.2 in 100 ms, then back to 1.0 in 100 ms. The return stage starts
                // from the end action, so a cancel during the first stage leaves the badge
                // enlarged until a later call resets the scale.
                selectionContainer.animate()
                    .scaleX(1.2f)
                    .scaleY(1.2f)
                    .setDuration(100)
                    .withEndAction {
                        selectionContainer.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setDuration(100)
                            .start()
                    }
                    .start()
            }
            // Applies the state without animation and leaves alpha as it is.
            AnimationType.NONE -> {
                if (selected) {
                    selectionBackground.visibility = View.VISIBLE
                    selectionNumber.visibility = View.VISIBLE
                    selectionContainer.scaleX = 1.0f
                    selectionContainer.scaleY = 1.0f
                } else {
                    selectionBackground.visibility = View.GONE
                    selectionNumber.visibility = View.GONE
                    // Reset the scale so a recycled holder is not shown at scale 0 later.
                    selectionContainer.scaleX = 1.0f
                    selectionContainer.scaleY = 1.0f
                }
            }
        }
    }

    fun hideImportant() {
    }

    fun setImportant() {
    }
}
