/*
 * Binds a folder-apps view holder to the drawable-update callback, so a loaded icon passed to
 * updateViewDrawable becomes that holder's app image.
 */
package com.brileza.uptop.task_dto;

import android.graphics.drawable.Drawable;

import com.brileza.uptop.view_holder.FolderAppsViewHolder;

public class FolderViewUpdateTaskDTO implements ViewUpdateTaskDTO {
    private FolderAppsViewHolder viewHolder;

    public FolderViewUpdateTaskDTO(FolderAppsViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void updateViewDrawable(Drawable icon) {
        this.viewHolder.setAppImage(icon);
    }
}
