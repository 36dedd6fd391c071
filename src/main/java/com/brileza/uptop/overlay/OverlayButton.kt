/*
 * Keeps a floating overlay button placed on the screen. While it is dragged, the button is clamped
 * to the screen edges, and its picture is tucked partly off a side (a "dip") when pushed against
 * that edge. After release or a layout change, the window is animated to a resting place along
 * tracks from GradualGravity. Touches from the layout's OverlayTouchHandler go through setTouched
 * and updateViewPosition, which also run the long-click timer, close palettes and feed the trash
 * can. A fling can postpone a settle through an animation id and end time, and inset-driven
 * visibility changes are debounced before they apply.
 */
package com.brileza.uptop.overlay

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import com.brileza.uptop.animation.GradualGravity
import com.brileza.uptop.animation.GradualUpdateRunnable
import com.brileza.uptop.animation.GravityContext
import com.brileza.uptop.domain.Position
import com.brileza.uptop.domain.Size
import com.brileza.uptop.helper.AnimationHelper
import com.brileza.uptop.helper.MathHelper
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.palette_view.FolderPaletteView
import com.brileza.uptop.palette_view.LeftSidePaletteView
import com.brileza.uptop.palette_view.RightSidePaletteView
import com.brileza.uptop.palette_view.UpdateAppView
import com.brileza.uptop.util.LogUtility
import com.brileza.uptop.util.ServiceUtility
import com.brileza.uptop.util.Utility
import com.brileza.uptop.util.WindowManagerUtility
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Acts as the GravityContext for the gravity helpers: they read screenHeight, overlayMetrics,
 * getWidth, getHeight and sided from it. useEdge switches drag-distance checks to horizontal
 * movement only.
 */
class OverlayButton(overlayButtonLayout: OverlayButtonLayout, private val wm: WindowManager, @JvmField var useEdge: Boolean) :
    GravityContext {

    /**
     * The initializer stores the layout directly without running this setter, so init assigns it
     * again to wire the back reference and touch listener. Swapping layouts later goes through the
     * same wiring.
     */
    var overlayButtonLayout: OverlayButtonLayout = overlayButtonLayout
        set(value) {
            field = value
            value.overlayButton = this
            value.setOnTouchListener(overlayTouchHandler)
        }

    /**
     * Starts as all zeros in init. updateScreenMetrics keeps right and bottom at the screen size,
     * and updateOverlayMetrics replaces all four sides with the corner views' screen locations.
     */
    override lateinit var overlayMetrics: OverlayMetrics
    var screenWidth: Int = 0
    override var screenHeight: Int = 0
    /**
     * Width and height of the area spanned by the corner views, set only by updateOverlayMetrics;
     * they can differ from screenWidth and screenHeight.
     */
    var metricsScreenWidth: Int = 0
    @JvmField var metricsScreenHeight: Int = 0
    /**
     * Saved position of the window: the params x and y clamped to the screen by
     * updateSavedPosition. It is what remapping and gravity start from.
     */
    var position = Position(0, 0)
    var isInView = false
    lateinit var leftSidePaletteView: LeftSidePaletteView
    lateinit var rightSidePaletteView: RightSidePaletteView
    lateinit var folderPaletteView: FolderPaletteView
    lateinit var updateAppView: UpdateAppView
    lateinit var overlayAdView: OverlayAdView
    /**
     * Application context, so this object keeps no reference to an activity or to the layout's own
     * context.
     */
    val context: Context = overlayButtonLayout.context.applicationContext
    private val cornerViewHolder: OverlayCornerViewHolder = OverlayCornerViewHolder(context)
    /**
     * True while a side or folder palette is open; it changes only through setViewingPalette,
     * which also logs open and close events.
     */
    private var viewingPalette = false
    @JvmField var dimmed = false
    private var appUpdateNeeded = false
    /**
     * Window position when the current touch began; drag distance is measured from here to decide
     * whether a long click is cancelled.
     */
    private var touchXPosition = 0
    private var touchYPosition = 0
    private var isTouched = false
    /**
     * Offset subtracted from the finger's x after an undip, positive when leaving the left edge
     * and negative when leaving the right. It is reset to 0 on release.
     */
    private var ignoredThreshold = 0
    @JvmField var isPortrait = true
    /**
     * A press held this long without moving past IGNORE_DP fires longClickCallback.
     */
    private val LONG_CLICK_THRESHOLD: Long = 800
    private val IGNORE_DP = 12
    private val LET_GO_DELAY_FACTOR = 1
    /**
     * Milliseconds between frames: let-go frames are posted 1 ms apart and gravity frames 4 ms
     * apart, so a 10-point gravity track spans 36 ms.
     */
    private val GRAVITY_DELAY_FACTOR = 4
    private val overlayTouchHandler = OverlayTouchHandler(this)
    val originalImage: OverlayOriginalImage = OverlayOriginalImage(context)
    private var lastClick: Long = 0L
    /**
     * Id of the latest started animation. The cleanup posted by startAnimation acts only if this
     * still matches, so a newer animation makes older cleanups do nothing.
     */
    private var animationId = -1L
    var folderMode = false

    private val longClickHandler = Handler(Looper.getMainLooper())
    private val animationHandler = Handler(Looper.getMainLooper())
    private val mLongPressed = Runnable { longClickCallback() }

    init {
        // The corner view is added before the screen metrics are read, so its screen locations can
        // later be used by updateOverlayMetrics.
        cornerViewHolder.setOverlayButton(this)
        cornerViewHolder.addView()
        overlayMetrics = OverlayMetrics(0, 0, 0, 0)
        updateScreenMetrics()
        // resetStartPosition needs screenWidth, so it must run after updateScreenMetrics.
        resetStartPosition()
        originalImage.overlayButton = this
        this.overlayButtonLayout = overlayButtonLayout
    }

    fun setAppUpdateNeeded(appUpdateNeeded: Boolean) {
        this.appUpdateNeeded = appUpdateNeeded
    }

    fun isTouched(): Boolean {
        return isTouched
    }

    fun getX(): Int {
        return position.x
    }

    fun setX(x: Int) {
        position.x = x
    }

    fun getY(): Int {
        return position.y
    }

    fun setY(y: Int) {
        position.y = y
    }

    fun updateOverlayButtonColor() {
        overlayButtonLayout.updateBackgroundColor()
    }

    fun updateOverlayButtonImage() {
        overlayButtonLayout.updateProfileImage()
    }

    fun updateOverlayButtonSize() {
        overlayButtonLayout.updateButtonSize()
        // A size change moves the right and bottom limits, so the button is settled again to stay
        // inside the screen.
        letGo("updateOverlayButtonSize")
    }

    fun updateOverlayButtonTransparency() {
        overlayButtonLayout.updateTransparency()
    }

    fun updateOverlayOriginalImageProfileId() {
        originalImage.updateProfileId()
    }

    fun setLayoutParams(overlayParams: ViewGroup.LayoutParams) {
        overlayButtonLayout.layoutParams = overlayParams
    }

    fun getLayoutParams(): WindowManager.LayoutParams? {
        return overlayButtonLayout.layoutParams as? WindowManager.LayoutParams
    }

    fun setViewPosition(x: Int, y: Int) {
        // Does nothing while the layout has no WindowManager params, for example before it is
        // added.
        val layoutParams = getLayoutParams() ?: return
        val previousX = layoutParams.x
        val previousY = layoutParams.y

        updateViewPosition(x, y)

        // Only pushes a window update when clamping or dipping actually changed x or y, which
        // avoids a WindowManager call for every unchanged frame.
        if (layoutParams.x != previousX || layoutParams.y != previousY) {
            updateViewLayout()
        }
    }

    /**
     * Clamps the window position into [0, screen - button size] on each axis. For example, with
     * screenWidth 1080 and width 100, params.x 1050 is saved as 980 and -20 as 0. The params
     * themselves are left untouched.
     */
    fun updateSavedPosition() {
        val params = getLayoutParams() ?: return
        var newX = params.x
        var newY = params.y
        if (params.x <= 0) {
            newX = 0
        } else if (params.x >= screenWidth - getWidth()) {
            newX = screenWidth - getWidth()
        }
        if (params.y <= 0) {
            newY = 0
        } else if (params.y >= screenHeight - getHeight()) {
            newY = screenHeight - getHeight()
        }
        position.x = newX
        position.y = newY
    }

    fun updateViewLayout() {
        val params = getLayoutParams() ?: return
        WindowManagerUtility.safelyUpdateWindowView(wm, overlayButtonLayout, params)
    }

    /**
     * Turns a requested window position into the one applied. Hitting or passing a side pins x to
     * that edge and dips the picture when idle, or undips it while a palette is open. A position
     * between the edges is shifted by ignoredThreshold, and a dipped picture is first undipped
     * gradually by setTranslatedXValue. The result is written to the params, saved, and passed to
     * the trash can while touched.
     */
    fun updateViewPosition(x: Int, y: Int) {
        var updatedX = x

        if (isTouchingLeft(x)) {
            updatedX = 0
            if (!isTouched && !viewingPalette) {
                cancelAnimation()
                // Any running picture animation is cleared first so the dip starts from the
                // current translation rather than blending with an older one.
                AnimationHelper.dipLeft(overlayButtonLayout.actualPicture, getWidth())
            } else if (viewingPalette) {
                cancelAnimation()
                AnimationHelper.dipBack(overlayButtonLayout.actualPicture)
            }
        } else if (isTouchingRight(x)) {
            updatedX = screenWidth - getWidth()
            if (!isTouched && !viewingPalette) {
                cancelAnimation()
                AnimationHelper.dipRight(overlayButtonLayout.actualPicture, getWidth())
            } else if (viewingPalette) {
                cancelAnimation()
                AnimationHelper.dipBack(overlayButtonLayout.actualPicture)
            }
        } else {
            // ignoredThreshold keeps the button from jumping after an undip: the finger stays the
            // same distance from the button's left side as at the moment of release from the edge.
            updatedX = x - ignoredThreshold
            if (isDippedLeft()) {
                updatedX = setTranslatedXValue(x)
            } else if (isDippedRight()) {
                updatedX = setTranslatedXValue(x)
            }
        }

        var shouldExitPaletteEarly = false
        // With a palette open, a drag shorter than IGNORE_DP counts as jitter, and the method
        // returns before moving the button. A longer drag closes the palette (not for edge
        // layouts) and stops the long click.
        if (isTouched && viewingPalette) {
            val movedDistance = MathHelper.euclideanDistance(
                updatedX.toFloat(),
                y.toFloat(),
                touchXPosition.toFloat(),
                touchYPosition.toFloat()
            )
            if (movedDistance < Utility.pixelsDp(IGNORE_DP, context)) {
                shouldExitPaletteEarly = true
            } else {
                val isEdgeLayout = overlayButtonLayout is OverlayEdgeLayout
                if (!isEdgeLayout) {
                    togglePaletteViews()
                }
                longClickHandler.removeCallbacks(mLongPressed)
            }
        }

        if (shouldExitPaletteEarly) {
            return
        }

        if (isTouched && !viewingPalette) {
            // With useEdge only horizontal movement counts, so sliding along the edge keeps the
            // long-click timer running.
            val actualDistance = if (useEdge) {
                abs(updatedX - touchXPosition).toFloat()
            } else {
                MathHelper.euclideanDistance(
                    updatedX.toFloat(),
                    y.toFloat(),
                    touchXPosition.toFloat(),
                    touchYPosition.toFloat()
                )
            }

            if (actualDistance > Utility.pixelsDp(IGNORE_DP, context)) {
                longClickHandler.removeCallbacks(mLongPressed)
            }
        }

        overlayButtonLayout.updateParamsPosition(updatedX, y)
        updateSavedPosition()

        // The trash can layout is a shared static on OverlayService, so it is checked for null and
        // only updated while a drag is in progress.
        if (OverlayService.overlayTrashCanLayout != null && isTouched) {
            OverlayService.overlayTrashCanLayout.handleInBounds()
        }
    }

    private fun isTouchingLeft(x: Int): Boolean {
        return x <= 0
    }

    private fun isTouchingRight(x: Int): Boolean {
        // A width larger than the screen makes this true for every x, which pins the button to the
        // right edge.
        return x >= screenWidth - getWidth()
    }

    override fun sided(x: Int): Boolean {
        return overlayMetrics.sided(x, getWidth())
    }

    /**
     * The dip is stored as the picture's translationX, so its sign tells which side the picture is
     * tucked into.
     */
    private fun isDippedLeft(): Boolean {
        return overlayButtonLayout.actualPicture.getTranslationX() < 0
    }

    private fun isDippedRight(): Boolean {
        return overlayButtonLayout.actualPicture.getTranslationX() > 0
    }

    private fun cancelAnimation() {
        overlayButtonLayout.actualPicture.clearAnimation()
    }

    /**
     * Pulls a dipped picture back out as the finger moves inward. With width 100 the threshold is
     * 20. Dipped left and x = 5, the translation becomes -15 and the window stays at 0. At x = 30
     * the translation resets to 0, ignoredThreshold becomes 20, and 10 is returned. The right side
     * mirrors this against screenWidth - width.
     */
    private fun setTranslatedXValue(x: Int): Int {
        // The dip threshold is a fifth of the button width
        val threshold = (getWidth() * 20.0f / 100.0f).toInt()
        if (isDippedLeft()) {
            return if (x < threshold) {
                overlayButtonLayout.actualPicture.setTranslationX(-((threshold - x).toFloat()) / getWidth() * 100)
                0
            } else {
                overlayButtonLayout.actualPicture.setTranslationX(0f)
                ignoredThreshold = threshold
                x - threshold
            }
        } else if (isDippedRight()) {
            return if (screenWidth - getWidth() - x < threshold) {
                val rightOvershoot = threshold - (screenWidth - getWidth() - x)
                overlayButtonLayout.actualPicture.setTranslationX((rightOvershoot.toFloat() / getWidth()) * 100)
                screenWidth - getWidth()
            } else {
                overlayButtonLayout.actualPicture.setTranslationX(0f)
                ignoredThreshold = -threshold
                x + threshold
            }
        }
        // Neither side is dipped, so only the stored offset is applied.
        return x - ignoredThreshold
    }

    /**
     * The saved position is clamped against the old screen size before the metrics change, so the
     * remap's ratios stay between 0 and 1.
     */
    fun onSystemLayoutChanged() {
        updateSavedPosition()
        val previousScreenWidth = screenWidth
        val previousScreenHeight = screenHeight
        updateScreenMetrics()
        remapPositionForScreenChange(previousScreenWidth, previousScreenHeight)
        letGo("onSystemLayoutChanged")
    }

    /**
     * navigationBarsVisible is accepted but unused; only status-bar visibility and screen height
     * decide whether to hide.
     */
    fun onWindowInsetsChanged(
        statusBarsVisible: Boolean,
        navigationBarsVisible: Boolean,
        source: String
    ) {
        updateSavedPosition()
        val previousScreenWidth = screenWidth
        val previousScreenHeight = screenHeight
        updateScreenMetrics()
        remapPositionForScreenChange(previousScreenWidth, previousScreenHeight)
        // The hide or show decision is sent through the debounced path, so quick bursts of inset
        // callbacks settle to the last one after 180 ms.
        requestTransientOverlayVisibility(shouldHideForFullscreen(statusBarsVisible), "windowInsets:$source")
    }

    /**
     * A zero width or height from the display is ignored, so the last good values stay in use
     * rather than collapsing the bounds to 0.
     */
    fun updateScreenMetrics() {
        wm.defaultDisplay.let {
            val screenDisplay = DisplayMetrics()
            it.getMetrics(screenDisplay)
            if (screenDisplay.widthPixels > 0) {
                this.screenWidth = screenDisplay.widthPixels
            }
            if (screenDisplay.heightPixels > 0) {
                this.screenHeight = screenDisplay.heightPixels
            }
        }
        // The guard protects calls made before overlayMetrics is assigned. In init it is assigned
        // first, so this always runs there.
        if (::overlayMetrics.isInitialized) {
            overlayMetrics.right = screenWidth
            overlayMetrics.bottom = screenHeight
        }
    }

    fun updateOverlayMetrics() {
        // The arrays hold x at index 0 and y at index 1, as getLocationOnScreen fills them.
        val topLeftLocationOnScreenArray = cornerViewHolder.topLeftLocationOnScreen
        val bottomRightLocationOnScreenArray = cornerViewHolder.bottomRightLocationOnScreen
        overlayMetrics.left = topLeftLocationOnScreenArray[0]
        overlayMetrics.top = topLeftLocationOnScreenArray[1]
        overlayMetrics.right = bottomRightLocationOnScreenArray[0]
        overlayMetrics.bottom = bottomRightLocationOnScreenArray[1]
        metricsScreenWidth = overlayMetrics.getScreenWidth()
        metricsScreenHeight = overlayMetrics.getScreenHeight()
    }

    /**
     * Keeps the button at the same relative place when the screen size changes. The old max of 1
     * avoids dividing by zero on a screen no larger than the button. For example, width 1080 with
     * a 100-wide button gives max 980, so x 490 is ratio 0.5. On a 2400-wide screen the max is
     * 2300, which maps it to 1150. Unknown or unchanged sizes leave the position alone.
     */
    fun remapPositionForScreenChange(previousScreenWidth: Int, previousScreenHeight: Int) {
        if (previousScreenWidth <= 0 || previousScreenHeight <= 0) {
            return
        }
        if (previousScreenWidth == screenWidth && previousScreenHeight == screenHeight) {
            return
        }

        val previousMaxX = (previousScreenWidth - getWidth()).coerceAtLeast(1)
        val currentMaxX = (screenWidth - getWidth()).coerceAtLeast(0)
        val previousMaxY = (previousScreenHeight - getHeight()).coerceAtLeast(1)
        val currentMaxY = (screenHeight - getHeight()).coerceAtLeast(0)
        val xRatio = position.x.coerceIn(0, previousMaxX).toFloat() / previousMaxX.toFloat()
        val yRatio = position.y.coerceIn(0, previousMaxY).toFloat() / previousMaxY.toFloat()
        val remappedX = (xRatio * currentMaxX).roundToInt().coerceIn(0, currentMaxX)
        val remappedY = (yRatio * currentMaxY).roundToInt().coerceIn(0, currentMaxY)
        position = Position(remappedX, remappedY)
        // The window moves there too, so a later settle or save starts from the remapped spot.
        setViewPosition(remappedX, remappedY)
    }

    fun isLeftOfScreen(): Boolean {
        // The button's horizontal centre decides the side, using overlayMetrics rather than the
        // raw screen width.
        return overlayMetrics.isLeft(getX() + getWidth() / 2)
    }

    /**
     * Called on press and release. A press records the start point, arms the long-click timer,
     * shows the trash can (not for edge layouts) and may show the update view once on Wi-Fi. A
     * release clears the undip offset, cancels the timer, and fires the trash-can action if the
     * button was dropped inside it.
     */
    fun setTouched(touched: Boolean) {
        isTouched = touched
        overlayButtonLayout.isTouched = touched

        if (touched) {
            touchXPosition = getX()
            touchYPosition = getY()
            longClickHandler.postDelayed(mLongPressed, LONG_CLICK_THRESHOLD)

            overlayButtonLayout.updateTransparency()

            val trashCanExists = OverlayService.overlayTrashCanLayout != null
            val isEdgeLayout = overlayButtonLayout is OverlayEdgeLayout
            if (trashCanExists && !isEdgeLayout) {
                OverlayService.overlayTrashCanLayout.addView()
            }

            if (appUpdateNeeded && Utility.isWifiAvailable(context)) {
                addUpdateAppView()
                // Cleared right away so the update view appears at most once until
                // setAppUpdateNeeded is called again.
                appUpdateNeeded = false
            }
        } else {
            // Reset ignoredThreshold for dipping and undipping
            ignoredThreshold = 0

            // Cancel a pending long click
            longClickHandler.removeCallbacks(mLongPressed)

            if (OverlayService.overlayTrashCanLayout != null) {
                // Released over the trash can
                if (OverlayService.overlayTrashCanLayout.inTrashCanBounds()) {
                    handleTrashCanEvent()
                }
                OverlayService.overlayTrashCanLayout.removeView()
            }
        }
    }

    override fun getWidth(): Int {
        // Before the first layout pass the measured width is 0, so the layout's configured button
        // width is used instead.
        return if (overlayButtonLayout.measuredWidth != 0) overlayButtonLayout.measuredWidth else overlayButtonLayout.getButtonWidth()
    }

    fun getLocationOnScreen(location: IntArray) {
        overlayButtonLayout.getLocationOnScreen(location)
    }

    fun getTopLeftLocationOnScreen(): IntArray {
        return cornerViewHolder.topLeftLocationOnScreen
    }

    /**
     * Settles the window onto its resting track from the current params. It first refreshes the
     * screen metrics. While a gravity animation is still running and untouched, it only records
     * the reason so the fling can finish; that animation's cleanup runs it later. A track of one
     * point or fewer skips animation and only reapplies the current position.
     */
    @JvmOverloads fun letGo(reason: String = "unspecified") {
        if (shouldDeferLetGo()) {
            pendingLetGoReason = reason
            return
        }
        pendingLetGoReason = null
        updateScreenMetrics()
        if (getLayoutParams() == null) {
            return
        }
        val layoutParams = getLayoutParams()!!
        val gravity = GradualGravity.gradualDrop(layoutParams.x, layoutParams.y, getSize(), this)
        if (gravity.xTrack.size > 1) {
            animateTrack(gravity.xTrack, gravity.yTrack)
        } else {
            activeAnimationType = AnimationType.NONE
            activeAnimationEndsAt = 0L
            setViewPosition(layoutParams.x, layoutParams.y)
        }
    }

    /**
     * Frames are posted j ms apart with the new animation id. Scheduling stops if a touch is
     * already in progress; frames already posted stay queued.
     */
    private fun animateTrack(xTrack: List<Int>, yTrack: List<Int>) {
        val trackSize = min(xTrack.size, yTrack.size)
        val id = startAnimation(AnimationType.LET_GO, trackSize, LET_GO_DELAY_FACTOR)
        for (j in 0 until trackSize) {
            animationHandler.postDelayed(
                GradualUpdateRunnable(xTrack[j], yTrack[j], this, id),
                (LET_GO_DELAY_FACTOR * j).toLong()
            )
            if (isTouched) {
                // If user starts moving cancel the let go
                break
            }
        }
    }

    /**
     * Launches a fling from the saved position with the given speeds, cut short at the first point
     * touching a side. Any let-go waiting on an older fling is dropped, because this fling starts
     * its own deferral window.
     */
    fun animateGravity(xSpeed: Float, ySpeed: Float) {
        val gravity = GradualGravity(getX(), getY(), xSpeed, ySpeed, getSize(), this)
        val gravityTrack = trimGravityTrackToWall(gravity.xTrack, gravity.yTrack)
        pendingLetGoReason = null
        val id = startAnimation(AnimationType.GRAVITY, gravityTrack.xTrack.size, GRAVITY_DELAY_FACTOR)
        // Animate the gravity path
        for (i in gravityTrack.xTrack.indices) {
            animationHandler.postDelayed(
                GradualUpdateRunnable(gravityTrack.xTrack[i], gravityTrack.yTrack[i], this, id),
                (GRAVITY_DELAY_FACTOR * i).toLong()
            )
        }
    }

    /**
     * Only gravity animations defer; a let-go during a let-go animation, or while touched, runs at
     * once.
     */
    private fun shouldDeferLetGo(): Boolean {
        return activeAnimationType == AnimationType.GRAVITY &&
            SystemClock.uptimeMillis() < activeAnimationEndsAt &&
            !isTouched
    }

    /**
     * Cuts both tracks at the first x where sided is true, keeping that point. For example, if
     * index 3 is the first sided point, four points remain. Tracks of unequal length are cut to
     * the shorter one.
     */
    private fun trimGravityTrackToWall(xTrack: List<Int>, yTrack: List<Int>): AnimationTrack {
        val trackSize = min(xTrack.size, yTrack.size)
        if (trackSize == 0) {
            return AnimationTrack(emptyList(), emptyList())
        }
        for (index in 0 until trackSize) {
            if (sided(xTrack[index])) {
                return AnimationTrack(
                    xTrack.subList(0, index + 1),
                    yTrack.subList(0, index + 1)
                )
            }
        }
        return AnimationTrack(
            xTrack.subList(0, trackSize),
            yTrack.subList(0, trackSize)
        )
    }

    /**
     * Registers a new animation and returns its id. The end time is the last frame's delay, plus
     * one more frame step, plus 16 ms. A 10-point gravity track gives 36 + 4 + 16 = 56 ms after
     * now. The same delay schedules a cleanup that clears the state and runs a deferred let-go.
     * The cleanup acts only if no newer animation replaced this id, the button is untouched, and
     * it is still in view.
     */
    private fun startAnimation(type: AnimationType, pointCount: Int, delayFactor: Int): Long {
        val id = Utility.getUniqueId()
        val lastFrameDelay = ((pointCount - 1).coerceAtLeast(0) * delayFactor).toLong()
        animationId = id
        activeAnimationType = type
        activeAnimationEndsAt = SystemClock.uptimeMillis() + lastFrameDelay + delayFactor.toLong() + 16L
        animationHandler.postDelayed({
            if (animationId == id) {
                activeAnimationType = AnimationType.NONE
                activeAnimationEndsAt = 0L
                val deferredReason = pendingLetGoReason
                if (
                    type == AnimationType.GRAVITY &&
                    deferredReason != null &&
                    !isTouched &&
                    isInView
                ) {
                    pendingLetGoReason = null
                    letGo("${deferredReason}:deferred")
                }
            }
        }, lastFrameDelay + delayFactor.toLong() + 16L)
        return id
    }

    fun clickCallback() {
        val millis = System.currentTimeMillis()
        // Clicks within LAST_CLICK_THRESHOLD of the last accepted click are dropped; lastClick
        // only advances when a click is accepted.
        if (millis - lastClick < LAST_CLICK_THRESHOLD) {
            return
        }
        if (!folderMode) {
            togglePaletteViews()
        } else {
            // In folder mode the folder palette opens on the button's side and closes the same
            // way, instead of the side palettes.
            if (!viewingPalette) {
                paletteOpened = System.currentTimeMillis()
                if (isLeftOfScreen()) {
                    folderPaletteView.setFolderLeft()
                } else {
                    folderPaletteView.setFolderRight()
                }
                folderPaletteView.addViewShared()
                overlayAdView.addView()
            } else {
                folderPaletteView.removeView()
                overlayAdView.removeView()
            }
        }
        // The palette may have changed what counts as a resting place, so the button is settled
        // after every accepted click.
        letGo("clickCallback")
        lastClick = millis
    }

    private fun longClickCallback() {
        overlayButtonLayout.longClickCallBack()
    }

    fun removeOverlayImage() {
        originalImage.removeView()
    }

    /**
     * Opens the palette on the side the button's centre is on, or removes both side palettes when
     * one is open. viewingPalette itself is not set here.
     */
    fun togglePaletteViews() {
        if (!viewingPalette) {
            paletteOpened = System.currentTimeMillis()
            if (isLeftOfScreen()) {
                leftSidePaletteView.addViewShared()
            } else {
                rightSidePaletteView.addViewShared()
            }
            overlayAdView.addView()
        } else {
            leftSidePaletteView.removeView()
            rightSidePaletteView.removeView()
            overlayAdView.removeView()
        }
    }

    private var paletteOpened: Long = -1L
    private val LAST_CLICK_THRESHOLD = 500

    /**
     * True when more than 500 ms have passed since a palette opened. It is also true if none has
     * opened yet, because paletteOpened starts at -1.
     */
    fun shouldRemovePalette(): Boolean {
        val millis = System.currentTimeMillis()
        return millis - paletteOpened > LAST_CLICK_THRESHOLD
    }

    /**
     * Only detaches the layout and leaves dimmed as it is, so a later revertOverlayButtonLayout
     * can add it back.
     */
    fun dimOverlayButtonLayout() {
        overlayButtonLayout.detachView()
    }

    fun revertOverlayButtonLayout() {
        if (dimmed) {
            // Views were detached on purpose; don't re-add the button
            return
        }
        overlayButtonLayout.addView()
    }

    /**
     * Latest hide or show request and its source, held until the debounced reconcile reads and
     * clears them.
     */
    private var pendingTransientHide: Boolean? = null
    private var pendingTransientSource: String? = null
    private val transientVisibilityHandler = Handler(Looper.getMainLooper())
    private val reconcileTransientVisibilityRunnable = Runnable { reconcileTransientVisibility() }
    private val FULLSCREEN_COMPACT_HEIGHT_DP = 400
    private val TRANSIENT_VISIBILITY_RECONCILE_DELAY_MS = 180L
    private var activeAnimationType = AnimationType.NONE
    private var activeAnimationEndsAt = 0L
    private var pendingLetGoReason: String? = null

    /**
     * Setting dimmed makes revertOverlayButtonLayout refuse to re-add the button until
     * reattachOverlayButton clears the flag. Views never created are skipped through the
     * isInitialized checks.
     */
    fun detachAllViews() {
        isInView = false
        dimmed = true
        overlayButtonLayout.detachView()
        cornerViewHolder.removeView()
        if (::leftSidePaletteView.isInitialized) leftSidePaletteView.detachView()
        if (::rightSidePaletteView.isInitialized) rightSidePaletteView.detachView()
        if (::folderPaletteView.isInitialized) folderPaletteView.detachView()
        if (::overlayAdView.isInitialized) overlayAdView.detachView()
        if (::updateAppView.isInitialized) updateAppView.detachView()
    }

    fun addOverlayButton() {
        isInView = true
        overlayButtonLayout.addView()
        // Let the view lay out and get its size before settling its position
        Handler(Looper.getMainLooper()).postDelayed({
            // Skips the settle if the button was detached during the delay.
            if (isInView) {
                letGo("addOverlayButton")
            }
        }, 100)
    }

    fun addCornerView() {
        cornerViewHolder.addView()
    }

    fun addUpdateAppView() {
        updateAppView.addView()
    }

    fun initOverlayButton() {
        overlayButtonLayout.initView()
        letGo("initOverlayButton")
    }

    /**
     * Without overlay permission the button is marked out of view and the palette flag is cleared,
     * but nothing is added. Otherwise the palettes are restored invisible, the dim flag is
     * cleared, and the button is re-initialised and settled.
     */
    fun reattachOverlayButton() {
        if (!SettingsHelper.canDrawOverlays(context)) {
            isInView = false
            setViewingPalette(false)
            return
        }
        isInView = true
        if (::leftSidePaletteView.isInitialized) {
            leftSidePaletteView.addInvisibleView()
        }
        if (::rightSidePaletteView.isInitialized) {
            rightSidePaletteView.addInvisibleView()
        }
        setViewingPalette(false)
        dimmed = false
        initOverlayButton()
    }

    fun closePalettes() {
        if (::leftSidePaletteView.isInitialized) leftSidePaletteView.removeView()
        if (::rightSidePaletteView.isInitialized) rightSidePaletteView.removeView()
        if (::folderPaletteView.isInitialized) folderPaletteView.removeView()
        // The update view is detached here, while the other views are removed.
        if (::updateAppView.isInitialized) updateAppView.detachView()
        if (::overlayAdView.isInitialized) overlayAdView.removeView()
    }

    private fun handleTrashCanEvent() {
        Utility.vibrateDevice(context, 10)
        ServiceUtility.executeOverlayTaskService(context)
    }

    private fun resetStartPosition() {
        // Starts at x = screenWidth, past the right limit, so the first settle or clamp brings it
        // to the right edge.
        position = Position(screenWidth, 500)
    }

    override fun getHeight(): Int {
        // Unlike getWidth there is no fallback, so this is 0 until the layout is measured.
        return overlayButtonLayout.measuredHeight
    }

    fun getSize(): Size {
        return Size(getWidth(), getHeight())
    }

    fun getAnimationId(): Long {
        return animationId
    }

    fun setAnimationId(animationId: Long) {
        this.animationId = animationId
    }

    fun getViewingPalette(): Boolean {
        return viewingPalette
    }

    fun setViewingPalette(viewingPalette: Boolean) {
        // Repeated calls with the same value return early, so each open or close event is logged
        // only once.
        if (this.viewingPalette == viewingPalette) {
            return
        }
        this.viewingPalette = viewingPalette
        if (!viewingPalette && ::overlayAdView.isInitialized) {
            overlayAdView.removeView()
        }
        if (viewingPalette) {
            LogUtility.paletteOpenEvent()
        } else {
            LogUtility.paletteCloseEvent()
        }
    }

    /**
     * Each call replaces the pending request and restarts the delay, so only the last request in a
     * burst is applied.
     */
    fun requestTransientOverlayVisibility(hidden: Boolean, source: String, delayMs: Long = TRANSIENT_VISIBILITY_RECONCILE_DELAY_MS) {
        pendingTransientHide = hidden
        pendingTransientSource = source
        transientVisibilityHandler.removeCallbacks(reconcileTransientVisibilityRunnable)
        transientVisibilityHandler.postDelayed(reconcileTransientVisibilityRunnable, delayMs)
    }

    private fun shouldHideForFullscreen(statusBarsVisible: Boolean): Boolean {
        // A screen no taller than 400 dp is treated as compact landscape and hides the button even
        // when status bars are shown.
        val compactHeightPx = Utility.pixelsDp(FULLSCREEN_COMPACT_HEIGHT_DP, context)
        val isCompactLandscape = screenHeight <= compactHeightPx
        return !statusBarsVisible || isCompactLandscape
    }

    private fun reconcileTransientVisibility() {
        val desiredHidden = pendingTransientHide ?: return
        val source = pendingTransientSource ?: "unknown"

        pendingTransientHide = null
        pendingTransientSource = null

        if (desiredHidden) {
            dimOverlayButtonLayout()
        } else {
            // Re-adding can be refused when dimmed is set, so attachment is checked again before
            // settling.
            if (!isOverlayAttached()) {
                revertOverlayButtonLayout()
            }
            if (isOverlayAttached()) {
                letGo("reconcileTransientVisibility:$source")
            }
        }
    }

    private fun isOverlayAttached(): Boolean {
        // A view has a window token only while attached to a window, so null means the button is
        // not on screen.
        return overlayButtonLayout.windowToken != null
    }

    private data class AnimationTrack(
        val xTrack: List<Int>,
        val yTrack: List<Int>
    )

    private enum class AnimationType {
        NONE,
        LET_GO,
        GRAVITY
    }
}
