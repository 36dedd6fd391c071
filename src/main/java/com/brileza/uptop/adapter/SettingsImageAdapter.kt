package com.brileza.uptop.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brileza.uptop.R
import com.brileza.uptop.domain.model.ProfilePicture
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

/**
 * RecyclerView adapter that displays profile icon choices in the settings screen.
 *
 * The first item is an "Add" button, followed by user-uploaded images and a
 * single default app icon option at the end.
 *
 * @param context The context used for inflating views.
 * @param onItemClick Called with item index and data when a picture is tapped.
 * @param onItemLongClick Called when a user-uploaded picture is long-pressed.
 * @param onAddClick Called when the "Add" button is tapped.
 */
class SettingsImageAdapter(
    private val context: Context,
    private val onItemClick: (Int, ProfilePicture?) -> Unit,
    private val onItemLongClick: (ProfilePicture) -> Unit,
    private val onAddClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_ADD = 0
        const val TYPE_ITEM = 1
        const val TYPE_DEFAULT = 2
    }

    /**
     * Holds only the uploaded pictures. The Add row and the default row are not stored here, so
     * adapter position p maps to items[p - 1].
     */
    private var items: List<ProfilePicture> = ArrayList()
    /**
     * NO_POSITION means nothing is selected yet. Positions are adapter positions, which include
     * the Add row.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION
        private set

    /**
     * Replaces the user-uploaded image items and refreshes the list.
     *
     * @param newItems New list of [ProfilePicture] items to display.
     */
    fun setItems(newItems: List<ProfilePicture>) {
        items = newItems
        notifyDataSetChanged()
    }

    /**
     * Marks the item at the given position as selected, refreshes the old and new selected views.
     *
     * @param position The adapter position to select.
     */
    fun setSelected(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        // If nothing was selected before, previous is NO_POSITION and there is no old row to
        // refresh.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        notifyItemChanged(selectedPosition)
    }

    /**
     * Returns the view type for the item at the given position.
     *
     * @param position The adapter position.
     * @return [TYPE_ADD], [TYPE_ITEM], or [TYPE_DEFAULT].
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> TYPE_ADD
            // Last item (after all pictures) is default
            position == items.size + 1 -> TYPE_DEFAULT
            else -> TYPE_ITEM
        }
    }

    /**
     * Returns the total item count: one "Add" button + user pictures + one default option.
     *
     * @return Total adapter item count.
     */
    override fun getItemCount(): Int = items.size + 2

    /**
     * Creates a ViewHolder by inflating the picture layout for the given view type.
     *
     * @param parent The parent ViewGroup.
     * @param viewType [TYPE_ADD], [TYPE_ITEM], or [TYPE_DEFAULT].
     * @return A [RecyclerView.ViewHolder] for the given type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            TYPE_ADD -> {
                val view = inflater.inflate(R.layout.picture_layout, parent, false)
                AddViewHolder(view)
            }
            TYPE_DEFAULT -> {
                val view = inflater.inflate(R.layout.picture_layout, parent, false)
                DefaultViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.picture_layout, parent, false)
                ItemViewHolder(view)
            }
        }
    }

    /**
     * Binds data to the ViewHolder based on its type and attaches the appropriate listeners.
     *
     * @param holder The [RecyclerView.ViewHolder] to update.
     * @param position The adapter position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val isSelected = position == selectedPosition
        when (holder) {
            is AddViewHolder -> {
                holder.bind()
                holder.itemView.setOnClickListener { onAddClick() }
                // The Add row takes no long click; only picture rows delete on a long press.
                holder.itemView.setOnLongClickListener(null)
            }
            is ItemViewHolder -> {
                // The offset of 1 skips the Add row at position 0.
                val profilePicture = items[position - 1]
                holder.bind(profilePicture, isSelected)
                // The position is captured when the row is bound, so it can go stale if items
                // change without a full rebind. setItems always rebinds every row.
                holder.itemView.setOnClickListener { onItemClick(position, profilePicture) }
                holder.itemView.setOnLongClickListener {
                    onItemLongClick(profilePicture)
                    true
                }
            }
            is DefaultViewHolder -> {
                holder.bind(isSelected)
                holder.itemView.setOnClickListener { onItemClick(position, null) }
                holder.itemView.setOnLongClickListener(null)
            }
        }
    }

    /**
     * ViewHolder that renders a user-uploaded profile picture.
     *
     * @param itemView The view for this item.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: CircleImageView = itemView.findViewById(R.id.actual_picture)
        private val selectionOverlay: ImageView = itemView.findViewById(R.id.selection_overlay)

        /**
         * Binds the picture path to the image view and shows/hides the selection overlay.
         *
         * @param item The [ProfilePicture] to display.
         * @param isSelected Whether this item is currently selected.
         */
        fun bind(item: ProfilePicture, isSelected: Boolean) {
            // A missing path turns into an empty path that does not exist, so Glide is skipped and
            // the image the recycled view last had is cleared.
            val file = File(item.imagePath ?: "")
            if (file.exists()) {
                Glide.with(context)
                    .load(file)
                    .into(imageView)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                Glide.with(context).clear(imageView)
            }
            imageView.borderColor = Color.TRANSPARENT
            imageView.borderWidth = 0
            // Pictures fill the circle, unlike the Add icon with its padding of 30.
            imageView.setPadding(0, 0, 0, 0)
            imageView.setCircleBackgroundColor(Color.TRANSPARENT)
            selectionOverlay.visibility = if (isSelected) View.VISIBLE else View.GONE
        }
    }

    /**
     * ViewHolder that renders the "Add" button for importing a new profile picture.
     *
     * @param itemView The view for this item.
     */
    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: CircleImageView = itemView.findViewById(R.id.actual_picture)
        private val selectionOverlay: ImageView = itemView.findViewById(R.id.selection_overlay)

        /**
         * Binds the "add" icon style to the image view; hides the selection overlay.
         */
        fun bind() {
            imageView.setImageResource(R.drawable.round_add_24)
            // This tint is set only in the Add row and is never cleared in the other binds.
            imageView.setColorFilter(Color.WHITE)
            imageView.borderColor = Color.TRANSPARENT
            imageView.borderWidth = 0
            imageView.setBackgroundResource(R.drawable.circle_gradient_blue)
            imageView.setCircleBackgroundColor(Color.TRANSPARENT)
            // The padding shrinks the add icon inside the circle. The other holders set it back to
            // 0.
            imageView.setPadding(30, 30, 30, 30)
            selectionOverlay.visibility = View.GONE
        }
    }

    /**
     * ViewHolder that renders the default app icon option.
     *
     * @param itemView The view for this item.
     */
    inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: CircleImageView = itemView.findViewById(R.id.actual_picture)
        private val selectionOverlay: ImageView = itemView.findViewById(R.id.selection_overlay)

        /**
         * Binds the default app icon to the image view; shows/hides the selection overlay.
         *
         * @param isSelected Whether this item is currently selected.
         */
        fun bind(isSelected: Boolean) {
            imageView.setImageResource(R.drawable.app_icon)
            imageView.borderColor = Color.TRANSPARENT
            imageView.borderWidth = 0
            imageView.setPadding(0, 0, 0, 0)
            imageView.setCircleBackgroundColor(Color.TRANSPARENT)
            selectionOverlay.visibility = if (isSelected) View.VISIBLE else View.GONE
        }
    }
}
