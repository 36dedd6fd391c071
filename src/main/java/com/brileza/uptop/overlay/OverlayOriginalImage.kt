/*
 * Shows a profile picture full-screen in its own window, over other apps. setOverlayImage looks up
 * a profile, adds this layout to the window manager at the size of overlayButton's screen, and
 * then loads the image file with Glide. If the file is missing, it shows a placeholder with an add
 * button instead. Taps, Back and Home fade the layout out and remove the window. Left and right
 * swipes step profileId through RoomHelper, show the new image and save the choice to settings.
 * overlayButton must be set before addView or setOverlayImage runs, because both dereference it.
 */
package com.brileza.uptop.overlay

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.brileza.uptop.R
import com.brileza.uptop.domain.model.ProfilePicture
import com.brileza.uptop.helper.AnimationHelper
import com.brileza.uptop.helper.RoomHelper
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.util.Utility
import com.brileza.uptop.util.WindowManagerUtility
import com.brileza.uptop.view.TouchImageView
import java.io.File

class OverlayOriginalImage(myContext: Context) : ConstraintLayout(myContext) {

    internal var overlayImage: TouchImageView? = null
    private var addIconButton: ImageView? = null
    private var defaultImageTextView: TextView? = null
    /**
     * The OverlayButton reference
     */
    var overlayButton: OverlayButton? = null


    /**
     * This is the cursor for swipes: it is read from the "profile_id" setting during init, and
     * each swipe moves it.
     */
    private var profileId = SettingsHelper.DEFAULT_PROFILE_ID

    init {
        this.init()
    }

    private fun init() {
        View.inflate(context, R.layout.overlay_image_view, this)
        overlayImage = findViewById(R.id.overlay_image)
        addIconButton = findViewById(R.id.add_icon_button)
        defaultImageTextView = findViewById(R.id.defaultImageTextView)

        // Tapping the image dismisses the overlay. The add button also dismisses it after opening
        // the picture activity.
        overlayImage!!.setOnClickListener { fadeOutView() }
        addIconButton!!.setOnClickListener {
            Utility.startProfilePictureActivity(context)
            fadeOutView()
        }
        updateProfileId()
        overlayImage!!.setOverlayImage(this)
    }

    /**
     * The window starts at the top-left corner and takes overlayButton's screen width and height,
     * so it covers the whole screen.
     */
    fun addView() {
        val params = WindowManagerUtility.paletteParams
        params.gravity = Gravity.TOP or Gravity.LEFT
        params.x = 0
        params.y = 0
        params.width = overlayButton!!.screenWidth
        params.height = overlayButton!!.screenHeight

        // Add overlay image to the window
        WindowManagerUtility.safelyAddWindowView(OverlayService.wm, this, params)
        AnimationHelper.fadeInAnimate(this)
    }

    fun removeView() {
        WindowManagerUtility.safelyRemoveWindowView(OverlayService.wm, this)
    }

    fun fadeOutView() {
        // The window is removed when the fade ends and also when it is cancelled, so an
        // interrupted fade still takes the overlay off screen.
        this.clearAnimation()
        AnimationHelper.fadeOutAnimate(this).addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                removeView()
            }

            override fun onAnimationCancel(animation: Animator) {
                removeView()
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    /**
     * The path prefers originalPath, then imagePath. A missing profile or two null paths give no
     * usable file, so the else branch shows the placeholder.
     */
    fun setOverlayImage(profileId: Long) {

        val profile = RoomHelper.getProfilePictureWithId(context, profileId)
        Utility.vibrateDevice(context, 10)

        val path = profile?.let {
            it.originalPath ?: (profile.imagePath ?: "")
        } ?: ""

        // The window is added before any image arrives, and again on every swipe, because each
        // swipe calls this method too.
        addView()

        val options = RequestOptions()
        options.fitCenter()
        // Large pictures are scaled down to fit within 1600 by 1600 pixels, keeping their aspect
        // ratio.
        options.override(1600, 1600)
        overlayImage!!.clearAnimation()
        AnimationHelper.fadeInAnimate(overlayImage!!)

        val file = File(path)
        Log.d("setOverlayImage", path)

        if (file.exists()) {
            Glide.with(context).asBitmap()
                .load(file)
                .apply(options)
                .into(object : BitmapImageViewTarget(overlayImage!!) {
                    public override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        super.onResourceReady(resource, transition)
                        overlayImage!!.setImageBitmap(resource)
                        // Zoom is reset to 1.0 so a newly loaded picture does not keep the
                        // previous picture's zoom.
                        overlayImage!!.setZoom(1.0f)
                    }
                })

            defaultImageTextView?.visibility = View.GONE
            addIconButton!!.visibility = View.GONE
            overlayImage!!.isImageNull = false
        } else {
            overlayImage!!.setImageDrawable(context.getDrawable(R.drawable.empty_drawable))
            // isImageNull is true only in this placeholder branch and false once a file is being
            // loaded.
            overlayImage!!.isImageNull = true
            defaultImageTextView?.visibility = View.VISIBLE
            addIconButton!!.visibility = View.VISIBLE
        }
    }

    fun updateProfileId() {
        profileId = SettingsHelper.getLong(context, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // Back is acted on at key up and Home at key down. Both are consumed after starting the
        // fade-out.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            fadeOutView()
            return true
        } else if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_HOME) {
            fadeOutView()
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    fun leftSwipe() {
        Log.d("OverlayOriginalImage", "left")
        // The previous code becomes the new cursor. It is shown, then looked up again so that it
        // can be saved.
        profileId = RoomHelper.getPrevProfilePictureCode(context, profileId)
        setOverlayImage(profileId)
        saveProfileInfo(RoomHelper.getProfilePictureWithId(context, profileId))
    }

    fun rightSwipe() {
        Log.d("OverlayOriginalImage", "right")
        profileId = RoomHelper.getNextProfilePictureCode(context, profileId)
        setOverlayImage(profileId)
        saveProfileInfo(RoomHelper.getProfilePictureWithId(context, profileId))

    }

    /**
     * With no profile, the settings fall back to the default id and an empty path, so they do not
     * keep pointing at the old picture.
     */
    private fun saveProfileInfo(profile: ProfilePicture?) {
        profile?.let { profilePicture ->
            SettingsHelper.putLong(context, "profile_id", profilePicture.code)
            SettingsHelper.putString(context, "profile_path", profilePicture.imagePath)
        } ?: run {
            SettingsHelper.putLong(context, "profile_id", SettingsHelper.DEFAULT_PROFILE_ID)
            SettingsHelper.putString(context, "profile_path", "")
        }
    }

}
