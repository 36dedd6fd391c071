package com.brileza.uptop.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brileza.uptop.R
import com.brileza.uptop.domain.ExecutableFunction
import com.brileza.uptop.domain.model.AppItem
import com.brileza.uptop.fragment.ChooseAppsFragment
import com.brileza.uptop.helper.RoomHelper
import com.brileza.uptop.view_holder.ChooseAppsViewHolder
import java.util.concurrent.Executors

/**
 * RecyclerView adapter that displays a filterable list of executable functions
 * for the user to choose from.
 *
 * Allows the user to tap to add or remove apps from their selected apps list, with
 * animated selection states and auto-updating selection order numbers.
 *
 * @param fragment The [ChooseAppsFragment] that hosts this adapter.
 * @param recyclerView The attached RecyclerView.
 */
class ChooseAppsAdapter(
    private val fragment: Fragment,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<ChooseAppsViewHolder>() {
    private val TAG = "ChooseAppsAdapter"
    /**
     * Holds every function given to setItems; filterItems always filters from this list, so a
     * search never narrows an already narrowed result.
     */
    private var functionList: List<ExecutableFunction>? = null
    /**
     * The list the rows show. It stays null until setItems runs, and getItemCount reports 0 until
     * then.
     */
    private var filteredList: List<ExecutableFunction>? = null

    private val context: Context
        get() = recyclerView.context

    /** The list of apps the user has currently selected. */
    private var selectedApps: MutableList<AppItem> = mutableListOf()

    /**
     * Creates a new ViewHolder by inflating the choose-app row layout.
     *
     * @param parent The parent view group into which the new view will be added.
     * @param viewType The view type of the new view.
     * @return A new [ChooseAppsViewHolder] containing the item view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseAppsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_choose_app_row, parent, false)
        return ChooseAppsViewHolder(view)
    }

    /**
     * Partially binds the ViewHolder at the given position using payloads to apply
     * selection or deselection animations without a full rebind.
     *
     * @param holder The [ChooseAppsViewHolder] to update.
     * @param position The item position in the filtered list.
     * @param payloads List of partial update payloads ("SELECT", "DESELECT", "UPDATE").
     */
    override fun onBindViewHolder(
        holder: ChooseAppsViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // RecyclerView sends an empty payload list for a full rebind, so only a non-empty list
        // takes the animated partial path.
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                if (payload is String) {
                    // The row's number is looked up again here because a removal earlier in
                    // selectedApps shifts every later index down by one.
                    val packageName = filteredList!![position].packageName
                    val selectedIndex = getSelectedIndex(packageName)

                    val animType = when (payload) {
                        "SELECT" -> ChooseAppsViewHolder.AnimationType.SELECT
                        "DESELECT" -> ChooseAppsViewHolder.AnimationType.DESELECT
                        "UPDATE" -> ChooseAppsViewHolder.AnimationType.UPDATE
                        else -> ChooseAppsViewHolder.AnimationType.NONE
                    }
                    if (selectedIndex != -1) {
                        // Selection order is shown starting at 1, so index 0 in selectedApps is
                        // shown as number 1.
                        holder.setSelected(true, selectedIndex + 1, animType)
                    } else {
                        holder.setSelected(false, 0, animType)
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Binds the ViewHolder fully at the given position, setting the icon, title, and
     * selection state, and attaching a click listener to toggle selection.
     *
     * @param holder The [ChooseAppsViewHolder] to update.
     * @param position The item position in the filtered list.
     */
    override fun onBindViewHolder(holder: ChooseAppsViewHolder, position: Int) {
        val function = filteredList!![position]
        holder.setDrawable(function.appIcon, function.isCustom)
        holder.setTitle(function.functionName)

        val selectedIndex = getSelectedIndex(function.packageName)
        if (selectedIndex != -1) {
            holder.setSelected(true, selectedIndex + 1, ChooseAppsViewHolder.AnimationType.NONE)
        } else {
            holder.setSelected(false, 0, ChooseAppsViewHolder.AnimationType.NONE)
        }

        holder.container.setOnClickListener {
            // The position captured at bind time can go stale once items move, so the holder's
            // current position is read on each click.
            val adapterPosition = holder.adapterPosition
            // A click can arrive while the row is being removed or rebound, and then there is no
            // position to act on.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener

            val clickedFunction = filteredList!![adapterPosition]
            val currentSelectedIndex = getSelectedIndex(clickedFunction.packageName)

            if (currentSelectedIndex != -1) {
                // Deselect
                val appItem = selectedApps[currentSelectedIndex]
                // The database write runs on a background thread, and the in-memory list changes
                // at once without waiting for it, so the UI updates even before the row is
                // deleted.
                databaseWriter.execute { RoomHelper.deleteAppItem(context, appItem) }
                selectedApps.removeAt(currentSelectedIndex)
                notifyItemChanged(adapterPosition, "DESELECT")
                // Runs after the removal, so rows that were after the removed app can pick up
                // their new, lower numbers.
                updateSubsequentNumbers(currentSelectedIndex)
                (fragment as ChooseAppsFragment).updateHeaderTitle(selectedApps.size)
            } else {
                // Select
                val appItem = AppItem.valueOf(clickedFunction)
                // The current time is stored as the code, which gives each new selection a value
                // that grows with the order it was picked in.
                appItem.code = System.currentTimeMillis()
                databaseWriter.execute { RoomHelper.addAppItem(context, appItem) }
                selectedApps.add(appItem)
                notifyItemChanged(adapterPosition, "SELECT")
                (fragment as ChooseAppsFragment).updateHeaderTitle(selectedApps.size)
            }
        }
    }

    /**
     * Notifies elements after a deselection that their selection number may have changed.
     *
     * @param startIndex The index in [selectedApps] where the removed item was located.
     */
    private fun updateSubsequentNumbers(startIndex: Int) {
        for (i in filteredList!!.indices) {
            val pkg = filteredList!![i].packageName
            val index = getSelectedIndex(pkg)
            // Only apps now at or after startIndex moved down by one, so rows before it keep their
            // number and are not refreshed.
            if (index != -1 && index >= startIndex) {
                notifyItemChanged(i, "UPDATE")
            }
        }
    }

    /**
     * Returns the index of the app with the given package name in [selectedApps], or -1 if not found.
     *
     * @param packageName The package name to search for.
     * @return The selection index, or -1 if the app is not selected.
     */
    private fun getSelectedIndex(packageName: String): Int {
        for (i in selectedApps.indices) {
            if (selectedApps[i].packageName == packageName) {
                return i
            }
        }
        // -1 marks "not selected". Callers compare against it and add 1 to any other index to get
        // the shown number.
        return -1
    }

    /**
     * Returns the number of items currently in the filtered list.
     *
     * @return The filtered list size, or 0 if the list has not been set yet.
     */
    override fun getItemCount(): Int {
        return filteredList?.size ?: 0
    }

    /**
     * Sets the full function list and initialises the filtered list, then refreshes UI.
     *
     * @param functionList The complete list of all available executable functions.
     */
    fun setItems(
        functionList: List<ExecutableFunction>
    ) {
        this.functionList = functionList
        // Filtering starts from a copy of the full list, so the two lists never share one
        // instance.
        this.filteredList = ArrayList(functionList)
        // The selections are reloaded before the rebind, so the rows are drawn with their numbers
        // in the stored order.
        refreshSelectedItems()
        notifyDataSetChanged()
    }

    /**
     * Reloads the selected apps from the database and refreshes the list and header count.
     */
    fun refreshSelectedItems() {
        // This database read runs on the calling thread, unlike the add and delete calls, which
        // run on the database writer thread.
        val appItems = RoomHelper.getAppItems(context)
        selectedApps.clear()
        selectedApps.addAll(appItems)
        notifyDataSetChanged()
        (fragment as ChooseAppsFragment).updateHeaderTitle(selectedApps.size)
    }

    /**
     * Filters the displayed function list by name based on the given query string.
     *
     * @param queryString The search string to filter by (case-insensitive).
     */
    fun filterItems(queryString: String) {
        Log.d("Filtering", "Items")
        // The match is a case-insensitive substring test, and an empty query keeps every item. If
        // setItems has not run yet, the list stays null.
        filteredList = functionList
            ?.filter {
                it.functionName.lowercase().contains(queryString.lowercase())
            }
            ?.toMutableList() ?: functionList
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Runs the database writes one at a time, in the order of the taps; one thread for every
         * adapter, so a new list does not leave another idle thread behind.
         */
        private val databaseWriter = Executors.newSingleThreadExecutor()
    }
}
