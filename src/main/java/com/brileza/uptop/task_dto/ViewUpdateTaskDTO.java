/*
 * Callback that takes a loaded icon and applies it to some view target.
 */
package com.brileza.uptop.task_dto;

import android.graphics.drawable.Drawable;

public interface ViewUpdateTaskDTO {
    void updateViewDrawable(Drawable icon);
}
