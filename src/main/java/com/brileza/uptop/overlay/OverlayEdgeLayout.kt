/*
 * Turns the floating overlay button into a narrow tab pinned to the left or right screen edge. Its
 * card is shifted partly off screen so only a strip shows. addView copies the button's position,
 * snaps it to a side with updateParamsValue, and adds or updates the window; updateParamsPosition
 * then handles moves. While touching, a horizontal swipe longer than SWIPE_DISTANCE fires the
 * button's click once. A long press enables dragging and shows an OverlayEdgeIndicator that
 * follows the tab, and lifting the finger ends the drag and removes the indicator.
 */
package com.brileza.uptop.overlay

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.cardview.widget.CardView
import com.brileza.uptop.R
import com.brileza.uptop.extension.addViewSafe
import com.brileza.uptop.extension.updateViewSafe
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.util.Utility
import com.brileza.uptop.util.WindowManagerUtility
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.math.abs

class OverlayEdgeLayout(myContext: Context) : OverlayButtonLayout(myContext, "") {

    /**
     * Widths are in dp. The window is TOTAL_WIDTH wide and VISIBLE_WIDTH of the card stays on
     * screen, so setTouchingSide shifts the card by the difference, 13.
     */
    private val TOTAL_WIDTH = 20
    private val VISIBLE_WIDTH = 7
    private val SWIPE_DISTANCE = 30
    private val DRAG_DISTANCE = 45
    private lateinit var cardView : CardView

    private var overlayEdgeIndicator : OverlayEdgeIndicator
    private var draggable = false
    /**
     * Set once a swipe click fires or a long press starts, so later moves in the same touch fire
     * no further click; the isTouched setter clears it.
     */
    private var clickFlag = false
    /**
     * The side the tab was last snapped to. OverlayEdgeIndicator reads it to choose which side of
     * the tab it appears on.
     */
    var isLeft = false

    init {
        Log.d("OverlayEdgeLayout", "init block context: ${this.context}")
        // The edge tab shows no picture, so actualPicture is given a hidden placeholder view.
        actualPicture = CircleImageView(context)
        actualPicture.visibility = View.GONE
        overlayEdgeIndicator = OverlayEdgeIndicator(this)
    }

    override fun init() {
        inflate(context, R.layout.overlay_edge_layout, this)
        cardView = findViewById(R.id.card_view)
        // Zero minimums, zero padding and no background let the view shrink to the edgeWidth by
        // edgeHeight window size that addView sets.
        minimumHeight = 0
        minimumWidth = 0
        setPadding(0, 0, 0, 0)
        setBackgroundResource(0)
        tag = true
        updateBackgroundColor()
        updateTransparency()
        installWindowInsetsListener("OverlayEdgeLayout")
    }

    override fun updateBackgroundColor() {
        cardView.setCardBackgroundColor(SettingsHelper.getInt(context, "theme_color", SettingsHelper.DEFAULT_THEME_COLOR))
    }

    /**
     * Alpha is applied to the card only, so the assignment to alpha in updateTransparency fades
     * the card rather than this container.
     */
    override fun setAlpha(alpha: Float) {
        cardView.alpha = alpha
    }

    override fun getAlpha(): Float {
        return cardView.alpha
    }

    override fun getButtonWidth(): Int {
        return edgeWidth
    }

    override fun getButtonHeight(): Int {
        return edgeHeight
    }

    override fun getUpdatedTransparency(): Float {
        // The setting is a transparency percentage. For example, button_transparency 30 gives
        // alpha (100 − 30) / 100 = 0.7.
        return (100 - SettingsHelper.getInt(context, "button_transparency", SettingsHelper.DEFAULT_BUTTON_TRANSPARENCY)) / 100f
    }

    override fun initView() {
        addView()
        updateViewComponents()
    }

    override fun updateViewComponents() {
        updateBackgroundColor()
        updateTransparency()
    }

    override fun setOverlayButton(button: OverlayButton) {
        overlayButton = button
    }

    override fun addView() {
        Log.i("OverlayEdgeLayout", "addView called")
        val overlayButtonParams = WindowManagerUtility.overlayButtonParams
        overlayButtonParams.gravity = Gravity.TOP or Gravity.LEFT
        
        // The position comes from overlayButton, so without it there is nothing to place and the
        // window is not added.
        if (overlayButton == null) {
            Log.e("OverlayEdgeLayout", "overlayButton is null in addView")
            return
        }

        overlayButtonParams.width = edgeWidth
        overlayButtonParams.height = edgeHeight
        overlayButtonParams.x = overlayButton?.getX() ?: 0
        overlayButtonParams.y = overlayButton?.getY() ?: 0
        
        // With addViewFlag true, the card's current translation can keep the tab on the right even
        // when its centre falls in the left half.
        val initialLeft = updateParamsValue(overlayButtonParams, overlayButtonParams.x, overlayButtonParams.y, true)
        setTouchingSide(initialLeft)

        // A null windowToken means a fresh add; otherwise the existing window is updated in place.
        // In both cases requestApplyInsets asks for insets to be dispatched again.
        if (windowToken == null) {
            try {
                Log.i("OverlayEdgeLayout", "addViewSafe performing: x=${overlayButtonParams.x}, y=${overlayButtonParams.y}, w=${overlayButtonParams.width}, h=${overlayButtonParams.height}")
                wm.addViewSafe(this, overlayButtonParams)
                requestApplyInsets()
            } catch (e: Exception) {
                Log.e("OverlayEdgeLayout", "Error in addViewSafe", e)
            }
        } else {
            Log.i("OverlayEdgeLayout", "updateViewSafe performing: x=${overlayButtonParams.x}, y=${overlayButtonParams.y}")
            wm.updateViewSafe(this, overlayButtonParams)
            requestApplyInsets()
        }
        
        overlayButton?.updateSavedPosition()
        overlayButton?.updateViewLayout()
        
        // This runs after the add or update, because applyButtonSize works on the layoutParams the
        // view holds once it is in a window.
        updateButtonSize()
    }

    override fun updateButtonSize() {
        Log.i("UpdateButtonSize", "Called")
        applyButtonSize(layoutParams)
    }
    
    private fun applyButtonSize(params: ViewGroup.LayoutParams) {
        params.width = edgeWidth
        params.height = edgeHeight
        // The params are set on the view and also sent to the WindowManager, so the view and its
        // window agree on the size.
        setLayoutParams(params)
        Log.i("OverlayEdgeLayout", "applyButtonSize: w=${params.width}, h=${params.height}")
        wm.updateViewSafe(this, params)
    }

    override fun updateTransparency() {
        alpha = getUpdatedTransparency()
    }

    val edgeWidth: Int
        get() = Utility.pixelsDp(TOTAL_WIDTH, context)

    val edgeHeight: Int
        get() = Utility.pixelsDp(75, context)

    override fun updateParamsPosition(x: Int, y: Int) {
        val params = layoutParams as WindowManager.LayoutParams
        val lastX = params.x
        // A touched move whose x is more than SWIPE_DISTANCE dp from the window's current x counts
        // as a swipe. This method only changes params.x when the tab is draggable or untouched, so
        // during a plain touch the distance is measured from the snapped edge.
        if (!clickFlag && isTouched && abs(lastX - x) > Utility.pixelsDp(SWIPE_DISTANCE, context)) {
            Log.i("Clicking in overlay", "edge layout")
            overlayButton?.clickCallback()
            clickFlag = true
        }

        // While touched, the tab only moves after a long press has set draggable. When untouched,
        // every position update is applied and snapped to a side.
        if (draggable || !isTouched) {
            setTouchingSide(updateParamsValue(params, x, y))
            if (draggable) {
                overlayEdgeIndicator.updateViewPosition()
            }
        }
    }

    private fun updateParamsValue(params: WindowManager.LayoutParams, x: Int, y: Int, addViewFlag: Boolean = false): Boolean {
        // The side is chosen from the tab's centre, x + edgeWidth / 2. If overlayButton or its
        // metrics are null, the result is false and the tab goes to the right.
        var isLeftValue: Boolean = overlayButton?.overlayMetrics?.isLeft(x + edgeWidth / 2) == true
        // Example with screenWidth 1080 and edgeWidth 40: a centre in the left half gives x 0,
        // otherwise x is 1080 − 40 = 1040.
        val newX = if (isLeftValue) {
            if (addViewFlag) {
                // A positive translationX means setTouchingSide last put the tab on the right, so
                // on add it stays there.
                if (cardView.translationX > 0) {
                    isLeftValue = false
                    ((overlayButton?.screenWidth ?: 0) - edgeWidth)
                } else {
                    0
                }
            } else {
                0
            }
        } else {
            ((overlayButton?.screenWidth ?: 0) - edgeWidth)
        }

        params.x = newX
        params.y = y
        
        // The indicator's anchor is updated here so that updateViewPosition places it beside the
        // tab's new position.
        overlayEdgeIndicator.edgeX = newX
        overlayEdgeIndicator.edgeY = y
        
        Log.i("OverlayEdgeLayout", "updateParamsValue: x=${params.x}, y=${params.y}, isLeft=$isLeftValue, screenWidth=${overlayButton?.screenWidth}")
        return isLeftValue
    }

    override var isTouched: Boolean
        get() = super.isTouched
        set(value) {
            Log.d("OverlayEdgeLayout", "isTouched set to ${value}")
            super.isTouched = value
            // A press gives a short vibration; a release ends any drag and removes the indicator.
            // clickFlag is cleared in both cases, so each touch can fire one swipe click.
            if (value) {
                Utility.vibrateDevice(context, 5)
            } else {
                if (draggable) {
                    Log.d("OverlayEdgeLayout", "Letting go of draggable edge")
                }
                draggable = false
                overlayEdgeIndicator.detachView()
            }
            clickFlag = false
        }

    private fun setTouchingSide(left: Boolean) {
        // The card is pushed outward by TOTAL_WIDTH − VISIBLE_WIDTH dp: a negative shift hides it
        // past the left edge and a positive one past the right, leaving VISIBLE_WIDTH showing.
        val hiddenOffset = Utility.pixelsDp(TOTAL_WIDTH -  VISIBLE_WIDTH, context).toFloat()
        if (left) {
            cardView.translationX = hiddenOffset * -1
        } else {
            cardView.translationX = hiddenOffset
        }
        isLeft = left
    }

    override fun longClickCallBack() {
        Log.i("OverlayEdgeLayout", "longClickCallBack triggered")
        Utility.vibrateDevice(context, 10)
        // If the palette is showing, it is toggled closed before the drag begins.
        if (overlayButton?.getViewingPalette() == true) {
            Log.d("OverlayEdgeLayout", "Closing palette before starting drag")
            overlayButton?.togglePaletteViews()
        }
        overlayEdgeIndicator.addView()
        draggable = true
        // Setting clickFlag blocks the swipe click for the rest of this touch, so dragging
        // sideways does not also trigger it.
        clickFlag = true
        Log.d("OverlayEdgeLayout", "draggable set to true")
    }

    override fun updateProfileImage() {

    }
}
