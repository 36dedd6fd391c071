/*
 * The overlay button as its own window. During construction, init inflates the picture view,
 * styles it, and hooks the insets listener. initView then adds the window at the OverlayButton's
 * stored position and reads the picture, colour and transparency again from the settings. Size,
 * transparency and picture are read from SettingsHelper on each call, so every update method picks
 * up changed settings. Subclasses override the open methods. Since init runs from the constructor,
 * an override runs before the subclass's own properties are initialised.
 */
package com.brileza.uptop.overlay

import android.content.Context
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.brileza.uptop.R
import com.brileza.uptop.databinding.OverlayedButtonLayoutBinding
import com.brileza.uptop.helper.DrawableHelper
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.util.Utility
import com.brileza.uptop.util.WindowManagerUtility
import java.io.File

/**
 * The round overlay button's window: the picture at profilePath (else the app icon) on the theme
 * colour, sized and faded by the settings. OverlayEdgeLayout overrides it with the edge handle.
 */
open class OverlayButtonLayout(context: Context, private val profilePath: String) : FrameLayout(context) {

    /**
     * Every add, update and remove of this window goes through this window manager.
     */
    val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    lateinit var actualPicture: ImageView
    @JvmField
    var overlayButton: OverlayButton? = null
    open var isTouched = false

    init {
        this.init()
    }

    open fun init() {
        // Inflates the button layout into this FrameLayout and keeps only the picture view.
        actualPicture = OverlayedButtonLayoutBinding.inflate(LayoutInflater.from(context), this).actualPicture
        // Construction shows the picture at profilePath; later updates read profile_path from the
        // settings instead.
        showPicture(profilePath)
        updateBackgroundColor()
        updateTransparency()
        installWindowInsetsListener("OverlayButtonLayout")
    }

    open fun initView() {
        addView()
        updateViewComponents()
    }

    open fun updateViewComponents() {
        updateProfileImage()
        updateBackgroundColor()
        updateTransparency()
    }

    open fun addView() {
        // overlayButtonParams builds a new LayoutParams on each read, so changing it here touches
        // no other window.
        val params = WindowManagerUtility.overlayButtonParams
        // With top-left gravity, x and y are offsets from the screen's top-left corner.
        params.gravity = Gravity.TOP or Gravity.LEFT
        params.width = getButtonWidth()
        params.height = getButtonHeight()
        // Without an overlayButton the window opens at 0,0.
        params.x = overlayButton?.getX() ?: 0
        params.y = overlayButton?.getY() ?: 0
        WindowManagerUtility.safelyAddWindowView(wm, this, params)
    }

    fun detachView() {
        WindowManagerUtility.safelyRemoveWindowView(wm, this)
    }

    open fun updateParamsPosition(x: Int, y: Int) {
        // Must run after addView, because before that layoutParams is null and the cast throws.
        // Only the stored params change; the window manager is not told here.
        val params = layoutParams as WindowManager.LayoutParams
        params.x = x
        params.y = y
    }

    open fun updateBackgroundColor() {
        actualPicture.background = DrawableHelper.getThemeColorDrawable(context)
    }

    open fun updateTransparency() {
        alpha = getUpdatedTransparency()
    }

    open fun getUpdatedTransparency(): Float {
        // button_transparency is a percentage, so 30 gives an alpha of (100 - 30) / 100 = 0.7.
        return (100 - SettingsHelper.getInt(context, "button_transparency", SettingsHelper.DEFAULT_BUTTON_TRANSPARENCY)) / 100f
    }

    /**
     * The window takes the new size; the window position is left to the caller's letGo.
     */
    open fun updateButtonSize() {
        // Returns without a change before addView, while the view has no layout params.
        val params = layoutParams ?: return
        params.width = getButtonWidth()
        params.height = getButtonHeight()
        WindowManagerUtility.safelyUpdateWindowView(wm, this, params)
    }

    /**
     * button_size counts dp over a 40 dp minimum: the default 20 gives a 60 dp button.
     */
    open fun getButtonWidth(): Int {
        // pixelsDp converts to pixels: the default 60 dp on a density 2.0 screen gives 120 px.
        return Utility.pixelsDp(40 + SettingsHelper.getInt(context, "button_size", 20), context)
    }

    open fun getButtonHeight(): Int {
        // The button is square, so its height follows its width.
        return getButtonWidth()
    }

    open fun updateProfileImage() {
        // A path with no file behind it makes showPicture fall back to R.drawable.app_icon.
        showPicture(SettingsHelper.getString(context, "profile_path", ""))
    }

    private fun showPicture(path: String) {
        if (File(path).exists()) {
            actualPicture.setImageBitmap(BitmapFactory.decodeFile(path))
        } else {
            actualPicture.setImageResource(R.drawable.app_icon)
        }
    }

    /**
     * Long press shows the selected picture full screen.
     */
    open fun longClickCallBack() {
        // Skipped when no button or original image is set; the picture shown is chosen by the
        // saved profile_id.
        overlayButton?.originalImage?.setOverlayImage(SettingsHelper.getLong(context, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID))
    }

    open fun setOverlayButton(button: OverlayButton) {
        overlayButton = button
    }

    /**
     * Hidden status bars (a fullscreen app) reach the button, which hides itself.
     */
    fun installWindowInsetsListener(source: String) {
        // On each insets dispatch, reports whether the status and navigation bars are visible,
        // with source naming the caller.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            overlayButton?.onWindowInsetsChanged(
                insets.isVisible(WindowInsetsCompat.Type.statusBars()),
                insets.isVisible(WindowInsetsCompat.Type.navigationBars()),
                source
            )
            // Returns the insets unconsumed.
            insets
        }
    }
}
