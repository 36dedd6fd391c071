/*
 * Carries a wheel adapter plus the item position captured at construction, so an icon delivered
 * later goes to that position through setDrawable, followed by a debug log line.
 */
package com.brileza.uptop.task_dto;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.brileza.uptop.adapter.WheelViewAdapter;

public class WheelViewUpdateTaskDTO implements ViewUpdateTaskDTO {
    private WheelViewAdapter adapter;
    private int position;

    public WheelViewUpdateTaskDTO(WheelViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void updateViewDrawable(Drawable icon) {
        this.adapter.setDrawable(this.position, icon);
        Log.d("WheelViewDrawable", "updated " + this.position);
    }
}
