/*
 * Shows a searchable list of executable functions the user can choose from, loaded off the UI
 * thread and handed to a ChooseAppsAdapter. onViewCreated binds the views, routes every
 * search-text change to the adapter's filter and builds the adapter before starting the first
 * load. ensureFunctionsLoaded merges the built-in and custom functions on a worker thread, keeps
 * them in cachedFunctions and passes them to applyFunctions on the UI thread, with an overlay
 * shown meanwhile. Between onStart and onStop a broadcast receiver asks the adapter to refresh its
 * selection, and onStart reapplies the cache if the adapter has lost its items.
 */
package com.brileza.uptop.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brileza.uptop.R
import com.brileza.uptop.adapter.ChooseAppsAdapter
import com.brileza.uptop.domain.ExecutableFunction
import com.brileza.uptop.domain.model.AppItem
import com.brileza.uptop.helper.RoomHelper
import com.brileza.uptop.util.Utility

class ChooseAppsFragment : Fragment() {

    private lateinit var appsList: RecyclerView
    private lateinit var searchBarContainer: View
    private lateinit var searchBar: EditText
    private lateinit var searchBarIcon: ImageView
    private var headerTitle: TextView? = null
    private var progressBarContainer: View? = null
    lateinit var chooseAppsAdapter: ChooseAppsAdapter
    lateinit var layoutManager: LinearLayoutManager
    lateinit var appItems: List<AppItem>
    private var loadingIndicator: ProgressBar? = null
    /**
     * Written by the worker thread before it posts to the UI, so a later onStart can reuse the
     * list without loading again.
     */
    private var cachedFunctions: List<ExecutableFunction>? = null
    /**
     * Set and cleared only around a background load, so a second call made while one is running
     * returns early.
     */
    @Volatile private var loadingFunctions = false

    /**
     * Acts only on the refresh action and only once the adapter exists, because a broadcast can
     * arrive before onViewCreated has run.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brileza.uptop.REFRESH_APPS") {
                Log.d("ChooseAppsFragment", "Received refresh broadcast")
                if (::chooseAppsAdapter.isInitialized) {
                    chooseAppsAdapter.refreshSelectedItems()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("ChooseAppsFragment", "onCreateView")
        return inflater.inflate(R.layout.activity_choose_apps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("ChooseAppsFragment", "onViewCreated")
        
        // Initialize views
        searchBarContainer = view.findViewById(R.id.search_bar_container)
        searchBar = view.findViewById(R.id.search_bar)
        searchBarIcon = view.findViewById(R.id.search_bar_icon)
        appsList = view.findViewById(R.id.apps_list)
        progressBarContainer = view.findViewById(R.id.progress_bar_container)
        loadingIndicator = view.findViewById(R.id.loading_indicator)
        headerTitle = view.findViewById(R.id.header_title)

        // Setup click listener for search container
        searchBarContainer.setOnClickListener {
            searchBar.requestFocus()
        }

        searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                if (s.toString().isEmpty()) {
                    searchBarIcon.visibility = View.GONE
                    // The start icon is looked up on each change and shown when the text is empty,
                    // while the clear icon is shown only when there is text.
                    view.findViewById<ImageView>(R.id.search_icon_start).visibility = View.VISIBLE
                } else {
                    searchBarIcon.visibility = View.VISIBLE
                }
                // Every change, including clearing to an empty string, is passed on as the current
                // filter text.
                handleSearchBarText(s.toString())
            }
        })

        searchBarIcon.setOnClickListener {
            // Setting empty text fires afterTextChanged, which also resets the filter.
            searchBar.setText("")
            searchBarIcon.visibility = View.GONE
        }

        // Read synchronously from the database and filled before the adapter is built.
        appItems = RoomHelper.getAppItems(requireContext())

        layoutManager = LinearLayoutManager(context)
        appsList.setHasFixedSize(true)
        appsList.layoutManager = layoutManager
        chooseAppsAdapter = ChooseAppsAdapter(this, appsList)
        appsList.adapter = chooseAppsAdapter
        Log.d("ChooseAppsFragment", "called")

        // On the first view the cache is still null, so this always starts a background load.
        ensureFunctionsLoaded()
    }

    fun updateHeaderTitle(count: Int) {
        // The count is formatted into the string resource, so a count of 3 gives that title with 3
        // filled in.
        headerTitle?.text = getString(R.string.add_apps_title_with_count, count)
    }

    override fun onStart() {
        super.onStart()
        // Register receiver for the refresh action
        val filter = IntentFilter("com.brileza.uptop.REFRESH_APPS")
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver, which stays
        // registered only while the fragment is started.
        context?.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED)

        // If the adapter is empty, a cached list is reapplied and the return skips reloading;
        // without a cache a load is requested, which is ignored if one is already running.
        if (::chooseAppsAdapter.isInitialized && chooseAppsAdapter.itemCount == 0) {
            cachedFunctions?.let { functions ->
                applyFunctions(functions)
                return
            }
            ensureFunctionsLoaded()
        }
    }

    override fun onStop() {
        super.onStop()
        // unregisterReceiver throws if the receiver is not registered, and catching that keeps
        // onStop from crashing.
        try {
            // Unregister receiver
            context?.unregisterReceiver(refreshReceiver)
        } catch (e: Exception) {
            // Receiver was not registered
        }
    }

    fun handleSearchBarText(text: String) {
        // Text typed before the adapter exists is dropped.
        if (::chooseAppsAdapter.isInitialized) {
            chooseAppsAdapter.filterItems(text)
        }
    }

    /**
     * Unless forced, a cached list is applied only to an empty adapter, and it ends the call only
     * when non-empty. An empty cache is applied and then loaded again, so an empty result is
     * retried.
     */
    private fun ensureFunctionsLoaded(forceReload: Boolean = false) {
        if (!forceReload) {
            cachedFunctions?.let { functions ->
                if (::chooseAppsAdapter.isInitialized && chooseAppsAdapter.itemCount == 0) {
                    applyFunctions(functions)
                }
                if (functions.isNotEmpty()) return
            }
        }

        // Only one background load runs at a time; the flag is cleared on the UI thread in both
        // the success and failure paths, while the activity is still there.
        if (loadingFunctions) return

        // Without a context nothing starts and the flag stays false.
        val appContext = context?.applicationContext ?: return
        loadingFunctions = true
        showLoading()

        Thread {
            try {
                // Custom functions are appended to the built-in ones, and the merged list is
                // sorted as a whole.
                val functions = Utility.getAvailableFunctions(appContext).toMutableList()
                val customFunctions = Utility.getAvailableCustomFunctions(appContext)
                functions.addAll(customFunctions)
                Utility.sortExecutableFunctions(functions)
                cachedFunctions = functions
                activity?.runOnUiThread {
                    loadingFunctions = false
                    applyFunctions(functions)
                }
            } catch (e: Exception) {
                // The cache is left as it was, so a later onStart with an empty adapter tries
                // again.
                Log.e("ChooseAppsFragment", "Failed to load available functions", e)
                activity?.runOnUiThread {
                    loadingFunctions = false
                    hideLoading()
                }
            }
        }.start()
    }

    private fun applyFunctions(loadedFunctions: List<ExecutableFunction>) {
        // A result that arrives after the view is destroyed is dropped here, but it stays in the
        // cache.
        if (!isAdded || view == null || !::chooseAppsAdapter.isInitialized) return
        Log.i("RetrieveApps", "Applying ${loadedFunctions.size} available functions")
        chooseAppsAdapter.setItems(loadedFunctions)
        // The refresh is posted to the list's queue, and attachment is checked again because the
        // fragment can detach before the post runs.
        appsList.post {
            if (isAdded && view != null) {
                chooseAppsAdapter.notifyDataSetChanged()
                appsList.invalidate()
                hideLoading()
            }
        }
    }

    private fun showLoading() {
        if (!isAdded || view == null) return
        progressBarContainer?.apply {
            visibility = View.VISIBLE
            setOnClickListener { Log.d("ProgressBar", "blocking clicks") }
            // Returning true consumes every touch, so the list beneath cannot be used while
            // loading.
            setOnTouchListener { _, _ ->
                Log.d("ProgressBar", "blocking touches")
                true
            }
        }
        loadingIndicator?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        // Safe calls make this a no-op when the views were never bound.
        progressBarContainer?.visibility = View.GONE
        loadingIndicator?.visibility = View.GONE
    }

    companion object {
        /**
         * Takes no arguments, so a new instance starts with an empty cache.
         */
        fun newInstance() = ChooseAppsFragment()
    }
}
