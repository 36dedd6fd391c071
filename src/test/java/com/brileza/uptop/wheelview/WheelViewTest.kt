/*
 * Drives WheelView through real layouts at mdpi, feeding touch events straight to onTouchEvent and
 * drawing onto a bitmap. This checks which adapter position a point hits, how a drag turns the
 * wheel and where an item's drawable is painted. wheel() inflates a layout and lays it out, then
 * joins a WheelViewAdapter over three installed packages, a SimpleItemTransformer and a listener
 * that appends each click to clicks.
 */
package com.brileza.uptop.wheelview

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View.MeasureSpec
import com.brileza.uptop.R
import com.brileza.uptop.adapter.WheelViewAdapter
import com.brileza.uptop.domain.model.AppItem
import com.brileza.uptop.resetSettings
import com.brileza.uptop.wheelview.transformer.SimpleItemTransformer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The layouts at mdpi: a 180 x 320 wheel of 10 slots (36 degrees) of radius 26 at 120 from the
 * centre, which sits 28 in from the wheel's edge at height 160.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "mdpi")
class WheelViewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val packages = listOf("com.example.one", "com.example.two", "com.example.three")
    /**
     * Each package gets its own drawable, so assertSame can tell which app's icon came back.
     */
    private val icons = packages.map { ColorDrawable() }
    private val clicks = mutableListOf<Pair<Int, Boolean>>()

    @Before
    fun setUp() {
        resetSettings()
        packages.forEachIndexed { i, name ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name }
            })
            shadowOf(app.packageManager).setApplicationIcon(name, icons[i])
        }
    }

    private fun wheel(layout: Int): Pair<WheelView, WheelViewAdapter> {
        val root = LayoutInflater.from(app).inflate(layout, null)
        // A real measure and layout pass gives the wheel the size that its slot geometry assumes,
        // before any touch or draw happens.
        root.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        root.layout(0, 0, 400, root.measuredHeight)
        val wheel = root.findViewById<WheelView>(R.id.wheelview)
        val adapter = WheelViewAdapter(packages.map { AppItem(it) }, app.packageManager, app)
        wheel.setWheelItemTransformer(SimpleItemTransformer())
        wheel.setOnWheelItemClickListener { _, position, isSelected -> clicks += position to isSelected }
        wheel.setAdapter(adapter)
        adapter.setWheelView(wheel)
        return wheel to adapter
    }

    private fun WheelView.touch(action: Int, x: Float, y: Float, time: Long) =
        onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0))

    private fun WheelView.tap(x: Float, y: Float) {
        touch(MotionEvent.ACTION_DOWN, x, y, 1000)
        touch(MotionEvent.ACTION_UP, x, y, 1050)
    }

    @Test
    fun tapReportsTheItemAndADragTurnsTheWheel() {
        val (wheel, _) = wheel(R.layout.left_side_single_layer)
        wheel.tap(148f, 160f) // slot 0, the selection: first app
        wheel.tap(125f, 90f) // slot 9, above: empty
        wheel.tap(125f, 230f) // slot 1, below: second app
        // one slot up (36 degrees anticlockwise); the finger rests before it lifts: no fling
        wheel.touch(MotionEvent.ACTION_DOWN, 148f, 160f, 0)
        // The point (125.08, 89.47) is slot 9's centre: 28 + 120·cos 36° ≈ 125.08 and 160 −
        // 120·sin 36° ≈ 89.47. The finger therefore carries the point at slot 0 exactly one slot
        // round.
        wheel.touch(MotionEvent.ACTION_MOVE, 125.08f, 89.47f, 100)
        wheel.touch(MotionEvent.ACTION_UP, 125.08f, 89.47f, 400)
        wheel.tap(148f, 160f)
        // Four taps give three clicks, because the empty slot 9 reports nothing; after the drag,
        // slot 0 holds the second app (position 1) as the selection.
        assertEquals(listOf(0 to true, 1 to false, 1 to true), clicks)
    }

    @Test
    fun rightWheelShowsTheListFromTheOtherEnd() {
        val (wheel, _) = wheel(R.layout.right_side_single_layer)
        // This wheel's centre sits 28 in from its right edge, at x = 152, so slot 0 lies 120 to
        // the left, at x = 32.
        wheel.tap(32f, 160f) // slot 0, the selection
        wheel.tap(55f, 90f) // slot 1, above it
        // Slot 0 shows the last app (position 2) and the slot above shows the one before it,
        // whereas the left wheel puts position 0 at slot 0 and position 1 below it.
        assertEquals(listOf(2 to true, 1 to false), clicks)
    }

    @Test
    fun adapterGivesTheAppIconThenOneSetLater() {
        val (wheel, adapter) = wheel(R.layout.left_side_single_layer)
        // Before any setDrawable, the adapter returns the very drawable that the package manager
        // holds for the first app.
        assertSame(icons[0], adapter.getDrawable(0))
        val drawnAt = mutableListOf<Rect>()
        // The replacement records its bounds instead of painting, so the draw below shows where it
        // is drawn and how often.
        adapter.setDrawable(0, object : ColorDrawable() {
            override fun draw(canvas: Canvas) { drawnAt += Rect(bounds) }
        })
        wheel.draw(Canvas(Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888)))
        // The replacement is drawn once, as a 52-pixel square around slot 0's centre (148, 160):
        // 148 ± 26 gives 122 to 174 and 160 ± 26 gives 134 to 186.
        assertEquals(listOf(Rect(122, 134, 174, 186)), drawnAt)
    }
}
