/*
 * Row holder for a RecyclerView that starts out as an add entry, showing the add icon and the
 * add-app label, which setDrawable and setTitle can overwrite. Clicks are wired only after
 * setOnClickListener is called; from then on, the container and the card view both open a new
 * ChooseAppsFragment through the hosting activity.
 */
package com.brileza.uptop.view_holder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brileza.uptop.R
import com.brileza.uptop.activity.BaseActivity
import com.brileza.uptop.fragment.ChooseAppsFragment

class AddAppsViewHolder(itemView: View, private val fragment: Fragment) :
    RecyclerView.ViewHolder(itemView) {

    private val appImage = itemView.findViewById<ImageView>(R.id.app_image)
    private val appTitle = itemView.findViewById<TextView>(R.id.app_title)
    private val appContainer = itemView.findViewById<ConstraintLayout>(R.id.app_container)
    private val appCardView = itemView.findViewById<View>(R.id.app_card_view)
    private val context: Context = itemView.context

    init {
        appImage.setImageResource(R.drawable.round_add_24)
        appTitle.setText(R.string.add_app)
    }

    fun setDrawable(drawable: Drawable) {
        appImage.setImageDrawable(drawable)
    }

    fun setTitle(title: String) {
        appTitle.text = title
    }

    fun setOnClickListener() {
        appContainer.setOnClickListener {
            addAppHandler()
        }
        appCardView.setOnClickListener {
            addAppHandler()
        }
    }

    /**
     * Casts the item view's context to BaseActivity, so the row must be inflated with a
     * BaseActivity context, or a tap throws ClassCastException.
     */
    private fun addAppHandler() {
        (context as BaseActivity).openFragment(ChooseAppsFragment.newInstance())
    }
}
