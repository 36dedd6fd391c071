/*
 * Row holder showing one chosen app's icon; after setOnClickListener, tapping the image card asks
 * the given SelectedAppsAdapter to dismiss this row.
 */
package com.brileza.uptop.view_holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.brileza.uptop.R
import com.brileza.uptop.adapter.SelectedAppsAdapter

class SelectedAppsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val appImage: ImageView = itemView.findViewById(R.id.app_image)
    private val appImageContainer = itemView.findViewById<CardView>(R.id.app_image_container)

    fun setDrawable(drawable: Drawable) {
        appImage.setImageDrawable(drawable)
    }

    fun setOnClickListener(adapter: SelectedAppsAdapter) {
        appImageContainer.setOnClickListener {
            // The position is read at tap time, so it follows moves; it is NO_POSITION (-1) once
            // the row has been removed.
            adapter.onItemDismiss(adapterPosition)
        }
    }
}
