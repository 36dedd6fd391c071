/*
 * Shows the saved apps as a grid under a header of setup cards, and fills in a details popup for
 * one app. onViewCreated builds the grid, the SavedAppsAdapter and drag-to-reorder support. After
 * that, updateAppItems reloads the list from RoomHelper, and refreshOverlayCards rebuilds the
 * header cards from SettingsHelper flags and permission checks; both run on view creation, on
 * resume and when the fragment becomes visible. The list also reloads on a refresh broadcast,
 * which is received only between onStart and onStop. The adapter reports card taps and collapse
 * toggles back through the listener overrides at the bottom, which change settings or ask the host
 * activity for permissions.
 */
package com.brileza.uptop.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.brileza.uptop.R
import com.brileza.uptop.activity.BaseActivity
import com.brileza.uptop.adapter.MainListHeaderState
import com.brileza.uptop.adapter.SavedAppsAdapter
import com.brileza.uptop.databinding.ActivityMainBinding
import com.brileza.uptop.domain.model.AppItem
import com.brileza.uptop.helper.AnimationHelper
import com.brileza.uptop.helper.BatteryOptimizationHelper
import com.brileza.uptop.helper.RoomHelper
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.touch_helper.DragAndReorderTouchHelper
import com.brileza.uptop.util.LogUtility
import com.brileza.uptop.util.Utility
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MainFragment : Fragment(), SavedAppsAdapter.HomeHeaderActionListener {
    /**
     * Holds the view binding only from onCreateView to onDestroyView; binding below unwraps it
     * with !!, so any view access outside that window throws.
     */
    private var _binding: ActivityMainBinding? = null
    private val binding get() = _binding!!
    /**
     * Assigned in onViewCreated, which runs before onStart and onResume, so the receiver and the
     * resume reloads find it set.
     */
    private lateinit var savedAppsAdapter: SavedAppsAdapter
    private lateinit var gridLayoutManager: GridLayoutManager

    /**
     * Replaced with a fresh mutable copy of the stored list on every updateAppItems call; stays
     * null until the first call that has a context.
     */
    private var appItems: MutableList<AppItem>? = null

    /**
     * Registered in onStart and unregistered in onStop, so refresh broadcasts reload the list only
     * while the fragment is started.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateAppItems()
        }
    }

    companion object {
        fun newInstance() = MainFragment()
        /**
         * Lives in the companion, so it outlives fragment instances and resets only with the
         * process; this limits the battery alert to one showing per process.
         */
        private var batteryKillAlertShownThisProcess = false
    }

    /** Fragment function **/
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = ActivityMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i -> })
        // on click app popup progress
        binding.progressBarContainer.setOnClickListener { v ->
            AnimationHelper.fadeOutAnimate(v)
        }
        // on click delete button on AppPopup
        binding.popupDelete.setOnClickListener {
            Log.d("Delete", "clicked")

        }
        // more menu button
        binding.btnMoreMenu.setOnClickListener { showMenu(it) }
        // The host must be a BaseActivity, since this cast is unchecked; ChooseAppsFragment opens
        // through the activity's own fragment switching.
        binding.btnAddApp.setOnClickListener {
            // Navigate to ChooseAppsFragment
            (context as BaseActivity).openFragment(ChooseAppsFragment.newInstance())
        }
        // Columns come from Utility based on the screen, and the same count feeds the full-span
        // rule below.
        gridLayoutManager = GridLayoutManager(context, Utility.calculateGridLayoutSpanCount(requireContext()))
        savedAppsAdapter = SavedAppsAdapter(
                this,
                this
        )
        // With a span count of 4, a position the adapter marks full-span gets all 4 spans and
        // fills its row alone, while app items take 1 span each, so four sit in a row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Full-span positions take the entire row
                return if (savedAppsAdapter.isFullSpanPosition(position)) {
                    gridLayoutManager.spanCount
                } else {
                    // Other positions have a default span size of 1
                    1
                }
            }
        }
        // Set up recycle view
        binding.selectedList.layoutManager = gridLayoutManager
        binding.selectedList.setHasFixedSize(true)
        binding.selectedList.adapter = savedAppsAdapter
        // Attach item touch helper to RecyclerView (implement drag and drop)
        val callback: ItemTouchHelper.Callback = DragAndReorderTouchHelper(savedAppsAdapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(binding.selectedList)
        // Fills the list and header once the adapter exists; onResume repeats both calls.
        updateAppItems()
        refreshOverlayCards()
    }

    override fun onResume() {
        super.onResume()
        // Reloads before rebuilding the cards and before the battery check, so the screen shows
        // current data behind any alert.
        updateAppItems()
        refreshOverlayCards()
        maybeShowBatteryKilledAlert()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding once the view is destroyed, so the fragment doesn't keep the old view
        // alive.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts sent from within this app.
        val filter = IntentFilter("com.brileza.uptop.REFRESH_APPS")
        ContextCompat.registerReceiver(requireContext(), refreshReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        super.onStop()
        try {
            context?.unregisterReceiver(refreshReceiver)
        } catch (e: IllegalArgumentException) {
            // 이미 등록해제된 경우 예외를 무시
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, and refreshOverlayCards and updateAppItems
        // rely on the adapter set up in onViewCreated, so both are skipped then.
        if (isVisibleToUser && view != null) {
            updateAppItems()
            refreshOverlayCards()
        }
    }

    /** method to show the more menu **/
    private fun showMenu(view: View) {
        // The item is matched by its title text, so the string added here and the branch below
        // must stay identical.
        val popupMenu = PopupMenu(requireContext(), view)
        popupMenu.menu.add("About")
        popupMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem.title) {
                "About" -> {
                    showAboutDialog()
                    true
                }
                else -> false
            }
        }
        popupMenu.show()
    }

    /** Initialize and update RecycleView **/
    fun updateAppItems() {
        Log.i("updateAppItems", "called")
        // With no context (fragment detached) nothing is reloaded and the old list stays.
        context?.let {
            val newAppItems = RoomHelper.getAppItems(it)
            appItems = newAppItems.toMutableList()
            // The adapter gets the same list object this fragment stores, and the saved-apps count
            // is then logged.
            savedAppsAdapter.setItems(appItems)
            /** log */
            LogUtility.savedAppsEvent(appItems?.size)
        }
    }

    /** onClick function to show [about app] **/
    private fun showAboutDialog() {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent because MaterialAlertDialogBuilder attaches it as the dialog's
        // content view.
        val aboutView: View = inflater.inflate(R.layout.activity_about, null)
        val feedbackView = aboutView.findViewById<TextView>(R.id.send_feedback)
        val versionNameView = aboutView.findViewById<TextView>(R.id.version_name)
        val versionCodeView = aboutView.findViewById<TextView>(R.id.version_code)
        val feedbackText = SpannableString(getString(R.string.send_feedback))
        // Underlines the whole feedback text so it reads as a link.
        feedbackText.setSpan(UnderlineSpan(), 0, feedbackText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        feedbackView.text = feedbackText
        feedbackView.setOnClickListener{
            val recipients = arrayOf("feedback@mail.example")
            val intent = Intent(Intent.ACTION_SENDTO)
            // A mailto URI with ACTION_SENDTO limits handlers to email apps.
            intent.data = Uri.parse("mailto:") // Only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, recipients)
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for app")
            // Starts the email intent only when some activity resolves it, so a device without an
            // email app just ignores the tap.
            if (intent.resolveActivity(context?.packageManager!!) != null) {
                startActivity(intent)
            }
        }
        // Both labels are a resource prefix plus a fixed suffix written in here.
        versionNameView.text = getString(R.string.version_name)+"6.02"
        versionCodeView.text = getString(R.string.version_code)+"51"
        val dialog = MaterialAlertDialogBuilder(requireContext())
                .setView(aboutView)
                .setPositiveButton("Close", null)
                .create()
        dialog.show()
    }

    /**
     * getOverlaySetupState derives this from two settings, and both the header content and the
     * overlay action branch on it.
     */
    private enum class OverlaySetupState {
        NOT_STARTED,
        NEED_OVERLAY_PERMISSION,
        READY
    }

    /** method to show app information on popup**/
    fun showAppInformationPopup(appItem: AppItem) {
        var selectedAppIcon: Drawable? = null
        // If the package is no longer installed, getApplicationIcon throws NameNotFoundException
        // and the icon comes from Utility instead; with no context the icon stays null.
        try {
            selectedAppIcon = context?.packageManager?.getApplicationIcon(appItem.packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            selectedAppIcon = Utility.getDrawable(context, appItem.packageName)
        }
        binding.appIcon.setImageDrawable(selectedAppIcon)
        binding.appPopupTitle.setText(Utility.getTitle(context, appItem.packageName))
        binding.appPackageName.setText(appItem.packageName)
        val description = Utility.getAppDescription(context, appItem.packageName)
        // An empty description hides both the label and the text, so no empty field shows.
        if (description == ""){
            binding.appDescriptionTextLabel.visibility = View.GONE
            binding.appDescriptionText.visibility = View.GONE
        }else{
            binding.appDescriptionTextLabel.visibility = View.VISIBLE
            binding.appDescriptionText.visibility = View.VISIBLE
            binding.appDescriptionText.setText(description)
        }
        binding.appInstallDate.setText(Utility.getAppInstalledDate(context, appItem.packageName))
        AnimationHelper.fadeInAnimate(binding.progressBarContainer)
        // Each time the popup opens it replaces the delete listener with one bound to this item,
        // removing the item from the adapter and then fading the popup out.
        binding.popupDelete.setOnClickListener(){
            savedAppsAdapter.removeAppItem(appItem)
            AnimationHelper.fadeOutAnimate(binding.progressBarContainer)
        }
    }

    private fun refreshOverlayCards() {
        val ctx = context ?: return
        val isOverlayMode = SettingsHelper.getBoolean(ctx, "use_uptop", false)
        val canDraw = SettingsHelper.canDrawOverlays(ctx)
        // The notification and battery cards appear only when overlay mode is on and overlay
        // permission is granted. For example, with both true and battery optimization still
        // active, the battery card shows.
        val showNotificationCard = isOverlayMode && canDraw && !hasNotificationPermission(ctx)
        val showBatteryCard = isOverlayMode &&
                canDraw &&
                !BatteryOptimizationHelper.isIgnoringBatteryOptimizations(ctx)
        // The stronger "killed" wording is chosen only when the battery card is shown and the
        // service looks silent.
        val batteryDescription = if (showBatteryCard && shouldEscalateBatteryHelp(ctx)) {
            getString(R.string.battery_recommendation_killed_description)
        } else {
            getString(R.string.battery_recommendation_description)
        }

        // The three states differ only in the four texts and the action flag: READY has an empty
        // action label and false, so no setup action is offered. The notification and battery
        // parts and the three collapse flags are the same in every branch.
        val overlayState = when (getOverlaySetupState(ctx)) {
            OverlaySetupState.READY -> {
                MainListHeaderState(
                        getString(R.string.overlay_widget_on_title),
                        getString(R.string.overlay_widget_on_description),
                        getString(R.string.overlay_setup_status_ready),
                        "",
                        false,
                        SettingsHelper.getBoolean(ctx, "overlay_setup_collapsed", false),
                        showNotificationCard,
                        SettingsHelper.getBoolean(ctx, "notification_card_collapsed", false),
                        showBatteryCard,
                        batteryDescription,
                        SettingsHelper.getBoolean(ctx, "battery_card_collapsed", false)
                )
            }
            OverlaySetupState.NOT_STARTED -> {
                MainListHeaderState(
                        getString(R.string.overlay_setup_title),
                        getString(R.string.overlay_setup_description),
                        getString(R.string.overlay_setup_status_pending),
                        getString(R.string.overlay_setup_action_enable),
                        true,
                        SettingsHelper.getBoolean(ctx, "overlay_setup_collapsed", false),
                        showNotificationCard,
                        SettingsHelper.getBoolean(ctx, "notification_card_collapsed", false),
                        showBatteryCard,
                        batteryDescription,
                        SettingsHelper.getBoolean(ctx, "battery_card_collapsed", false)
                )
            }
            OverlaySetupState.NEED_OVERLAY_PERMISSION -> {
                MainListHeaderState(
                        getString(R.string.overlay_setup_title),
                        getString(R.string.overlay_setup_overlay_step_description),
                        getString(R.string.overlay_setup_status_overlay_missing),
                        getString(R.string.overlay_setup_action_overlay_permission),
                        true,
                        SettingsHelper.getBoolean(ctx, "overlay_setup_collapsed", false),
                        showNotificationCard,
                        SettingsHelper.getBoolean(ctx, "notification_card_collapsed", false),
                        showBatteryCard,
                        batteryDescription,
                        SettingsHelper.getBoolean(ctx, "battery_card_collapsed", false)
                )
            }
        }

        savedAppsAdapter.updateHeaderState(overlayState)
    }

    /**
     * Escalates when the service was marked started but its last alive ping is over 120000 ms old.
     * For example, a ping 150000 ms ago gives true, while a ping 60000 ms ago gives false. A ping
     * never stored reads as 0, which always counts as silent.
     */
    private fun shouldEscalateBatteryHelp(context: Context): Boolean {
        val helper = SettingsHelper.fetchHelper(context)
        val serviceStarted = helper.pref.getBoolean("service_started", false)
        val lastAlivePing = helper.pref.getLong("last_alive_timestamp", 0L)
        val silentForTooLong = System.currentTimeMillis() - lastAlivePing > 2 * 60_000L
        return serviceStarted && silentForTooLong
    }

    /**
     * The checks mirror the battery card rules plus the once-per-process flag and an isAdded check
     * before a dialog is shown.
     */
    private fun maybeShowBatteryKilledAlert() {
        val ctx = context ?: return
        if (batteryKillAlertShownThisProcess) return
        if (!SettingsHelper.getBoolean(ctx, "use_uptop", false)) return
        if (!SettingsHelper.canDrawOverlays(ctx)) return
        if (BatteryOptimizationHelper.isIgnoringBatteryOptimizations(ctx)) return
        if (!shouldEscalateBatteryHelp(ctx)) return
        if (!isAdded) return

        // Set before the dialog shows, so later resumes in this process skip it even if the user
        // dismisses it.
        batteryKillAlertShownThisProcess = true
        BatteryOptimizationHelper.showOptimizationDialog(ctx) {
            BatteryOptimizationHelper.openManufacturerBatterySettings(ctx)
        }
    }

    private fun hasNotificationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * use_uptop is checked first, so the overlay permission matters only once overlay mode is on.
     */
    private fun getOverlaySetupState(context: Context): OverlaySetupState {
        return when {
            !SettingsHelper.getBoolean(context, "use_uptop", false) -> OverlaySetupState.NOT_STARTED
            !SettingsHelper.canDrawOverlays(context) -> OverlaySetupState.NEED_OVERLAY_PERMISSION
            else -> OverlaySetupState.READY
        }
    }

    /**
     * The action does nothing for READY. For NOT_STARTED it turns overlay mode on, then asks the
     * host for overlay permission; the refresh at the end then shows the new state, for example
     * NEED_OVERLAY_PERMISSION if permission is not yet granted. If the host isn't a BaseActivity,
     * the permission request is skipped.
     */
    override fun onOverlayActionRequested() {
        val ctx = context ?: return
        when (getOverlaySetupState(ctx)) {
            OverlaySetupState.READY -> {
                // Already ready.
            }
            OverlaySetupState.NOT_STARTED -> {
                SettingsHelper.putBoolean(ctx, "use_uptop", true)
                (activity as? BaseActivity)?.checkDrawOverlayPermission()
            }
            OverlaySetupState.NEED_OVERLAY_PERMISSION -> {
                (activity as? BaseActivity)?.checkDrawOverlayPermission()
            }
        }
        refreshOverlayCards()
    }

    override fun onNotificationActionRequested() {
        (activity as? BaseActivity)?.requestNotificationPermissionIfNeeded()
    }

    /**
     * Silent service: opens the manufacturer battery settings directly. Otherwise: asks the system
     * to exempt the app from battery optimization.
     */
    override fun onBatteryActionRequested() {
        val ctx = context ?: return
        if (shouldEscalateBatteryHelp(ctx)) {
            BatteryOptimizationHelper.openManufacturerBatterySettings(ctx)
        } else {
            BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(ctx)
        }
    }

    /**
     * Saves the collapse flags that refreshOverlayCards reads back on its next rebuild; the two
     * handlers below do the same for their cards.
     */
    override fun onOverlayCardCollapsedChanged(collapsed: Boolean) {
        val ctx = context ?: return
        SettingsHelper.putBoolean(ctx, "overlay_setup_collapsed", collapsed)
    }

    override fun onNotificationCardCollapsedChanged(collapsed: Boolean) {
        val ctx = context ?: return
        SettingsHelper.putBoolean(ctx, "notification_card_collapsed", collapsed)
    }

    override fun onBatteryCardCollapsedChanged(collapsed: Boolean) {
        val ctx = context ?: return
        SettingsHelper.putBoolean(ctx, "battery_card_collapsed", collapsed)
    }

}
