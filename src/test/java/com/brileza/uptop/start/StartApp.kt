package com.brileza.uptop.start

import android.app.Service
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.idle
import com.brileza.uptop.launchBaseActivity
import com.brileza.uptop.overlay.OverlayService
import com.brileza.uptop.placeCornerWindows
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings
import java.io.File
import kotlin.system.exitProcess

/**
 * The start (README): Robolectric is the host. Launches BaseActivity, the launcher activity, with
 * the "fragment" extra of -Dstart.fragment; with -Dstart.overlay=true UpTop is switched on and the
 * overlay permission granted first. Does the host's part for the services the app starts (creates
 * them), prints each window on the screen with the texts it shows, and writes a PNG of the screen to
 * -Dstart.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Permission and USE_UPTOP are set before launch, so the launch itself starts the overlay.
        if (System.getProperty("start.overlay") == "true") {
            ShadowSettings.setCanDrawOverlays(true)
            SettingsHelper.putBoolean(app, SettingsHelper.USE_UPTOP, true)
        }
        // An empty property counts as none, so no fragment extra is passed.
        launchBaseActivity(System.getProperty("start.fragment")?.ifEmpty { null })
        // Services started by other services are created too; the loop ends when none are waiting.
        // startCommand passes flags 0 and start id 1.
        while (true) {
            val started = shadowOf(app).nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val service = Class.forName(started.component!!.className) as Class<Service>
            Robolectric.buildService(service, started).create().startCommand(0, 1)
            println("service started: ${service.simpleName}")
        }
        // Robolectric places no window by its gravity: the overlay's corner windows are placed as a device would
        if (OverlayService.wm != null) placeCornerWindows()
        // Two seconds lets posted layout and animations settle before drawing.
        idle(2000)

        val metrics = app.resources.displayMetrics
        val screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        // Parts of the screen that no window covers stay black.
        canvas.drawColor(Color.BLACK)
        for (window in WindowManagerGlobal.getInstance().windowViews) {
            if (window.visibility != View.VISIBLE) continue
            val params = window.layoutParams as WindowManager.LayoutParams
            // where the window manager puts it: by gravity and x/y, kept on the screen
            val frame = Rect()
            Gravity.apply(params.gravity, window.width, window.height, Rect(0, 0, screen.width, screen.height), params.x, params.y, frame)
            // coerceIn throws when its range is empty. maxOf(0, ...) keeps the range valid when a
            // window is wider or taller than the screen: with 1080 px of screen width and a 1200
            // px window, the left edge becomes 0.
            val left = frame.left.coerceIn(0, maxOf(0, screen.width - window.width))
            val top = frame.top.coerceIn(0, maxOf(0, screen.height - window.height))
            println("window ${window.javaClass.simpleName} ${window.width}x${window.height} at $left,$top alpha ${params.alpha}")
            // Texts of fully transparent windows, such as the idle trash can, are not printed.
            if (params.alpha > 0f) printTexts(window, "  ")
            canvas.save()
            canvas.translate(left.toFloat(), top.toFloat())
            // The window's alpha is applied as a layer. The two restores undo the layer and then
            // the translation.
            canvas.saveLayerAlpha(null, (params.alpha * 255).toInt())
            window.draw(canvas)
            canvas.restore()
            canvas.restore()
        }
        // The file defaults to target/start.png when the property is not set.
        val png = File(System.getProperty("start.png", "target/start.png"))
        png.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to ${png.absolutePath}")
    }

    private fun printTexts(view: View, indent: String) {
        // getGlobalVisibleRect returns false for views that are clipped out or off screen, so
        // their texts are skipped.
        if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect())) return
        // Line breaks are flattened so each text prints on one line.
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.text.toString().replace('\n', ' ')}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // This runs the test as a plain program. The exit status is 1 if it fails.
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
