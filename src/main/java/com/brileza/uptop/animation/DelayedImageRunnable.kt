/*
 * Runnable that, when run, passes its fixed drawable to the DTO's updateViewDrawable.
 */
package com.brileza.uptop.animation

import android.graphics.drawable.Drawable
import com.brileza.uptop.task_dto.ViewUpdateTaskDTO

class DelayedImageRunnable(private val icon: Drawable, private val dto: ViewUpdateTaskDTO) :
    Runnable {
    override fun run() {
        dto.updateViewDrawable(icon)
    }
}
