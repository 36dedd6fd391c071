/*
 * Precomputes the per-frame path of a released overlay button as parallel lists of integer x and y
 * positions. The x list is built first: it pulls the button toward the nearer side edge and
 * bounces it with damping off side positions. The y list is built next and reads the x list's
 * length and side contacts to choose its friction and how long to keep stepping. The constructor
 * then pads the shorter list with its last position, so both lists hold one entry per frame.
 */
package com.brileza.uptop.animation

import com.brileza.uptop.domain.Size
import kotlin.math.abs
import kotlin.math.pow

class GradualGravity(
    currentX: Int,
    currentY: Int,
    xDir: Float,
    yDir: Float,
    buttonSize: Size,
    private val context: GravityContext
) {
    /**
     * makeXTrack writes these three fields while xTrack is initialized; they are declared above
     * xTrack so their zero initializers run first and do not overwrite those values.
     */
    private var distanceLeft = 0f
    private var distanceRight = 0f
    private var halfScreen = 0

    internal val xTrack: MutableList<Int> = makeXTrack(currentX, xDir)
    /**
     * This must follow xTrack, since the y simulation reads the finished x list.
     */
    internal val yTrack: MutableList<Int> = makeYTrack(currentY, yDir, xTrack)

    init {
        matchPaths(xTrack, yTrack)
    }

    internal fun makeYTrack(currentY: Int, yDir: Float, xTrack: List<Int>): ArrayList<Int> {
        val resultTrack = ArrayList<Int>()
        var yDirF = yDir.toDouble()
        var currentYD = currentY.toDouble()
        val maxY = (context.screenHeight - context.getHeight()).toDouble()

        // Clamps the start position to the bounds
        if (currentYD < 0) currentYD = 0.0
        if (currentYD > maxY) currentYD = maxY
        resultTrack.add(currentYD.toInt())

        // When button is near to wall, increase friction_coefficient.
        var isWallNear = false

        var i = 0
        // Keeps stepping until vertical speed dies out and at least as many steps as the x track
        // have been taken; once isWallNear is set it stays set.
        while (abs(yDirF) > 0.01 || i < xTrack.size) {
            if (i >= xTrack.size) isWallNear = true
            if (i in 1 until xTrack.size && context.sided(xTrack[i - 1]) && context.sided(xTrack[i]))
                isWallNear = true

            val frictionCoefficient = if (isWallNear) FRICTION_COEFFICIENT_NEAR_WALL else FRICTION_COEFFICIENT

            // Apply friction_coefficient.
            if (yDirF > 0) {
                yDirF -= frictionCoefficient
                if (yDirF < 0) yDirF = 0.0
            } else if (yDirF < 0) {
                yDirF += frictionCoefficient
                if (yDirF > 0) yDirF = 0.0
            }
            currentYD += yDirF

            // Collision with ceiling or floor
            if (currentYD < 0) {
                currentYD = 0.0
            }
            if (currentYD > maxY) {
                currentYD = maxY
            }

            resultTrack.add(currentYD.toInt())
            if (currentYD <= 0.0 || currentYD >= maxY) {
                // Kill the perpendicular velocity or reverse it
                if (yDirF < 0) {
                    // Bouncing off the ceiling or floor takes DAMPING_COEFFICIENT off the speed
                    // and reverses it, so 3.0 becomes -2.5, while 0.3 drops to 0.
                    yDirF = if (yDirF + DAMPING_COEFFICIENT > 0) {
                        0.0
                    } else {
                        -(yDirF + DAMPING_COEFFICIENT)
                    }
                } else if (yDirF > 0) {
                    yDirF = if (yDirF - DAMPING_COEFFICIENT < 0) {
                        0.0
                    } else {
                        -(yDirF - DAMPING_COEFFICIENT)
                    }
                }
            }

            // Near a wall, or once past the x track, a slow drift is stopped outright so the loop
            // can end.
            if (abs(yDirF) < 0.05 && (isWallNear || i >= xTrack.size)) {
                yDirF = 0.0
            }

            // This caps the track at 2003 entries: the start position plus steps 0 through 2001.
            if (i > 2000) {
                // timeout
                break
            }
            i++
        }
        return resultTrack
    }

    internal fun makeXTrack(currentX: Int, xDir: Float): ArrayList<Int> {
        val resultTrack = ArrayList<Int>()
        var xDirF = xDir * HORIZONTAL_GRAVITY
        var currentXD = currentX.toDouble()
        val buttonCenterX = context.getWidth() / 2.0
        // Boost strong horizontal flings.
        if (abs(xDirF) > 3) {
            xDirF = if (xDirF < 0) {
                xDirF - 2
            } else if (xDirF > 0) {
                xDirF + 2
            } else {
                xDirF
            }
        }
        val screenWidth = context.overlayMetrics.getScreenWidth()
        val left = context.overlayMetrics.left
        val right = context.overlayMetrics.right

        // Clamps the start position to the bounds
        if (currentXD < left) {
            currentXD = left.toDouble()
        }
        if (currentXD >= right - context.getWidth()) {
            currentXD = (right - context.getWidth()).toDouble()
        }
        resultTrack.add(currentXD.toInt())

        // The loop steps only while the button is strictly between the edges, so a button that
        // starts clamped at an edge gets a one-entry track.
        while (currentXD > left && currentXD < right - context.getWidth()) {
            // Both distances are divided by half the screen and offset by 1. With left 0, right
            // 1000, screen width 1000 and button center 200, the left term is 1.4 and the right
            // term 2.6, so the step adds -1.2/1.96 + 1.2/6.76 ≈ -0.43, which pulls left.
            var base = currentXD + buttonCenterX
            val distanceLeft = base - left
            val halfScreen = screenWidth / 2
            this.halfScreen = halfScreen
            if (base == halfScreen / 2.0) base += 1.0
            val distanceRight = (right - base) / halfScreen
            this.distanceLeft = (distanceLeft / halfScreen).toFloat() + 1
            this.distanceRight = distanceRight.toFloat() + 1

            // Pull toward the nearer side edge.
            xDirF += -(HORIZONTAL_GRAVITY / this.distanceLeft.toDouble().pow(2.0)) + HORIZONTAL_GRAVITY / this.distanceRight.toDouble().pow(2.0)

            currentXD += xDirF
            if (currentXD < left) {
                currentXD = left.toDouble()
            }
            if (currentXD >= right - context.getWidth()) {
                currentXD = (right - context.getWidth()).toDouble()
            }
            // If the rounded position did not move and the speed is below 0.1, the position is
            // nudged by 0.1 so the loop keeps advancing.
            if (currentXD.toInt() == resultTrack[resultTrack.size - 1] && abs(xDirF) < 0.1) {
                currentXD = if (xDirF < 0) currentXD - 0.1 else currentXD + 0.1
            }
            resultTrack.add(currentXD.toInt())
            val newSide = context.sided(currentXD.toInt())

            // At a side position the speed loses 1.5 and reverses, so 4.0 becomes -2.5, and any
            // speed under 1.5 stops.
            if (newSide) {
                xDirF = if (xDirF < 0) {
                    if (xDirF + 1.5 > 0) {
                        0.0
                    } else {
                        -(xDirF + 1.5)
                    }
                } else if (xDirF > 0) {
                    if (xDirF - 1.5 < 0) {
                        0.0
                    } else {
                        -(xDirF - 1.5)
                    }
                } else {
                    xDirF
                }
            }
        }
        return resultTrack
    }

    fun getxTrack(): List<Int> = xTrack

    fun getyTrack(): List<Int> = yTrack

    /**
     * Each list holds at least its start entry, so a last element always exists; repeating it
     * holds the button still for the padded frames.
     */
    private fun matchPaths(xPath: MutableList<Int>, yPath: MutableList<Int>) {
        while (xPath.size != yPath.size) {
            if (xPath.size < yPath.size) {
                val x = xPath[xPath.size - 1]
                xPath.add(x)
            } else if (xPath.size > yPath.size) {
                val y = yPath[yPath.size - 1]
                yPath.add(y)
            }
        }
    }

    companion object {
        private const val HORIZONTAL_GRAVITY = 1.2
        private const val FRICTION_COEFFICIENT = 0.0005
        private const val FRICTION_COEFFICIENT_NEAR_WALL = 0.002
        private const val DAMPING_COEFFICIENT = 0.5

        /**
         * With both velocities at zero, the path comes only from the side pull and clamping.
         */
        fun gradualDrop(currentX: Int, currentY: Int, buttonSize: Size, context: GravityContext): GradualGravity {
            return GradualGravity(currentX, currentY, 0f, 0f, buttonSize, context)
        }
    }
}
