/*
 * Hosts the app's three main screens in a ViewPager kept in step with a bottom navigation bar, and
 * starts the overlay service when the user has turned it on and the system allows drawing over
 * other apps. onCreate sets the theme and edge-to-edge insets, picks the first page from the
 * "fragment" intent extra, wires the listeners that keep page and menu selection in step, and then
 * starts ads and analytics. The overlay flow runs from checkDrawOverlayPermission to the system
 * settings screen, then to onActivityResult, which saves "use_uptop" and starts the service.
 * onResume and permission results check eligibility again through ensureOverlayRunningIfEligible.
 */
package com.brileza.uptop.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brileza.uptop.R
import com.brileza.uptop.fragment.ChooseAppsFragment
import com.brileza.uptop.fragment.MainFragment
import com.brileza.uptop.fragment.SettingsHostFragment
import com.brileza.uptop.helper.AdsInitializationHelper
import com.brileza.uptop.helper.SettingsHelper
import com.brileza.uptop.helper.ThemeModeHelper
import com.brileza.uptop.overlay.OverlayService
import com.brileza.uptop.util.LogUtility
import com.brileza.uptop.util.ServiceUtility
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * The lateinit fields are assigned only in onCreate, so calling openFragment or getCurrentFragment
 * before then throws UninitializedPropertyAccessException.
 */
class BaseActivity : AppCompatActivity() {
    private lateinit var bottomNavigation: BottomNavigationView
    private lateinit var viewPager: ViewPager
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {
        /**
         * These codes tie each launch to its result: 6000 is matched in onActivityResult and 6001
         * in onRequestPermissionsResult.
         */
        const val REQUEST_CODE_OVERLAY_PERMISSION = 6000
        const val REQUEST_CODE_NOTIFICATION_PERMISSION = 6001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme mode is applied before super.onCreate so that the views inflated afterwards
        // are built with it.
        ThemeModeHelper.applyThemeMode(this)
        super.onCreate(savedInstanceState)

        // Content now draws under the system bars, so the two inset listeners below must add the
        // padding back themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false) // Enable edge-to-edge mode

        setContentView(R.layout.activity_base)

        // This is the top-level view for the whole activity
        val rootView = findViewById<View>(android.R.id.content)

        // This applies padding for status bar and sides
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Set top, left, and right padding to avoid system bars
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)

            // The insets are returned unconsumed so they still reach child views such as
            // bottomNavigation. The root leaves bottom padding at 0 so the navigation bar view can
            // extend under the system navigation bar and pad itself.
            insets
        }

        bottomNavigation = findViewById(R.id.bottom_navigation)
        viewPager = findViewById(R.id.view_pager)

        ViewCompat.setOnApplyWindowInsetsListener(bottomNavigation) { view, insets ->
            val navBar = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Navigation bar is at the bottom
            view.setPadding(0, 0, 0, navBar.bottom)

            insets
        }

        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)

        // Dark status bar icons are requested only when dark mode is off, so the icons stay
        // readable on a light background.
        windowInsetsController.isAppearanceLightStatusBars = !ThemeModeHelper.isDarkModeEnabled(this)

        // Set up ViewPager adapter
        val adapter = ScreenSlidePagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter

        // The extra maps to a page: "choose_apps" to 1, "settings" or "profile_picture" to 2, and
        // a missing or any other value to 0. The menu item is checked by hand because the page
        // change listener is attached further down and does not see this first selection.
        when (intent.getStringExtra("fragment")) {
            "choose_apps" -> {
                viewPager.currentItem = 1
                bottomNavigation.menu.getItem(1).isChecked = true
            }

            "settings", "profile_picture" -> {
                viewPager.currentItem = 2
                bottomNavigation.menu.getItem(2).isChecked = true
            }

            else -> {
                viewPager.currentItem = 0
                bottomNavigation.menu.getItem(0).isChecked = true
            }
        }

        // Handle bottom navigation item selection
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            Log.i("BottomNavigation", item.toString())
            // Each menu id picks its page, and the page change listener then checks the item.
            // Returning true lets the tapped item show as selected, even for an id not listed
            // here.
            when (item.itemId) {
                R.id.nav_home -> viewPager.currentItem = 0
                R.id.nav_add -> viewPager.currentItem = 1
                R.id.nav_settings -> viewPager.currentItem = 2
            }
            true
        }

        // Sync ViewPager with BottomNavigationView
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {}

            // Keeps the highlighted menu item in step when the user swipes between pages.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> bottomNavigation.menu.getItem(0).isChecked = true
                    1 -> bottomNavigation.menu.getItem(1).isChecked = true
                    2 -> bottomNavigation.menu.getItem(2).isChecked = true
                    3 -> bottomNavigation.menu.getItem(2).isChecked = true
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // On every back stack change, the menu item for the visible page is checked again. Once
        // the back stack count drops to 0 or below, the activity finishes; for example, popping
        // the last entry gives a count of 0 and calls finish().
        supportFragmentManager.addOnBackStackChangedListener {
            val currentFragment = getCurrentFragment()

            when {
                currentFragment is MainFragment -> bottomNavigation.menu.getItem(0).isChecked = true
                currentFragment is ChooseAppsFragment -> bottomNavigation.menu.getItem(1).isChecked =
                    true

                currentFragment is SettingsHostFragment -> {
                    bottomNavigation.menu.getItem(2).isChecked = true
                }
            }
            Log.i("CurrentStackSize", supportFragmentManager.backStackEntryCount.toString())
            if (supportFragmentManager.backStackEntryCount <= 0) {
                finish()
            }
        }

        Log.d("BaseActivity", "onCreate")
        // Initialization runs asynchronously. The callback marks AdsInitializationHelper so that
        // other code can tell when ads are ready.
        MobileAds.initialize(this) {
            AdsInitializationHelper.markInitialized()
            Log.d("BaseActivity", "Mobile Ads SDK initialized")
        }

        // Get the Analytics instance
        FirebaseApp.initializeApp(this)
        firebaseAnalytics = Firebase.analytics
        LogUtility.setFirebaseAnalytics(firebaseAnalytics)
    }

    override fun onResume() {
        super.onResume()
        ensureOverlayRunningIfEligible()
        // Each time the activity comes to the foreground, the notification with id 3001 is
        // cancelled.
        NotificationManagerCompat.from(this).cancel(3001)
    }

    /**
     * Only the runtime type of the argument picks the page; the adapter builds its own fragment
     * instances. A fragment of any other type leaves the current page unchanged.
     */
    fun openFragment(fragment: Fragment) {
        Log.i("OpeningFragment", fragment.toString())
        when {
            fragment is MainFragment -> viewPager.currentItem = 0
            fragment is ChooseAppsFragment -> viewPager.currentItem = 1
            fragment is SettingsHostFragment -> viewPager.currentItem = 2
        }
        Log.i("FragmentCount", supportFragmentManager.backStackEntryCount.toString())
    }

    /**
     * Does nothing while "use_uptop" is false. Otherwise the two branches test the same condition,
     * so exactly one of them runs.
     */
    fun checkDrawOverlayPermission() {
        if (SettingsHelper.getBoolean(this, "use_uptop", false)) {
            if (!SettingsHelper.canDrawOverlays(this)) {
                // Without the permission, the user is sent to the system screen; the result comes
                // back in onActivityResult under REQUEST_CODE_OVERLAY_PERMISSION.
                launchOverlayPermissionSettings()
            } else if (SettingsHelper.canDrawOverlays(this)) {
                ensureOverlayRunningIfEligible()
                Log.d("Permission", "granted")
            }
        }
    }

    /**
     * Every result except the notification request triggers the overlay eligibility check.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_NOTIFICATION_PERMISSION) {
            // Nothing to do for the notification permission result
        } else {
            ensureOverlayRunningIfEligible()
        }
    }

    /**
     * resultCode is not used; the permission is read again instead. Only when it is now granted is
     * "use_uptop" saved as true and the service started. A denial leaves everything as it was.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("onActivityResult", requestCode.toString())
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
            if (SettingsHelper.canDrawOverlays(this)) {
                Log.d("onActivityResult", "requesting")
                SettingsHelper.putBoolean(this, "use_uptop", true)
                ensureOverlayRunningIfEligible()
                Log.d("Permission", "Activity Result granted")
            }
        }
    }

    /**
     * Both the saved flag and the overlay permission are required. For example, with "use_uptop"
     * true but drawing over apps not allowed, the method returns without starting anything.
     */
    private fun ensureOverlayRunningIfEligible() {
        if (!SettingsHelper.getBoolean(this, "use_uptop", false)) return
        if (!SettingsHelper.canDrawOverlays(this)) return
        ServiceUtility.startOverlayServiceFromActivity(this)
    }

    /**
     * Unlike ensureOverlayRunningIfEligible, this starts the service without checking the flag or
     * the permission.
     */
    fun startOverlay() {
        ServiceUtility.startOverlayServiceFromActivity(this)
    }

    fun requestNotificationPermissionIfNeeded() {
        if (!hasNotificationPermission()) {
            requestNotificationPermission()
        }
    }

    /**
     * The first intent targets this app's own entry through a "package:" URI. If launching it
     * throws, the generic overlay settings list is tried instead, and a second failure is only
     * logged.
     */
    private fun launchOverlayPermissionSettings() {
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.fromParts("package", packageName, null)
        )
        try {
            startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION)
            Log.d("BaseActivity", "Launched overlay permission intent")
        } catch (e: Exception) {
            Log.e("BaseActivity", "Failed to launch overlay permission settings", e)
            try {
                val fallbackIntent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                startActivityForResult(fallbackIntent, REQUEST_CODE_OVERLAY_PERMISSION)
            } catch (ex: Exception) {
                Log.e("BaseActivity", "Total failure launching overlay settings", ex)
            }
        }
    }

    /**
     * True only when POST_NOTIFICATIONS is reported as PERMISSION_GRANTED for this app.
     */
    private fun hasNotificationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestNotificationPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            REQUEST_CODE_NOTIFICATION_PERMISSION
        )
    }

    /**
     * "use_uptop" is left unchanged here, so the next onResume restarts the service if the flag is
     * still true and the permission is still granted.
     */
    fun stopOverlay() {
        val intentToStopOverlayService = Intent(this, OverlayService::class.java)
        stopService(intentToStopOverlayService)
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for that position, or creates
     * one through getItem. The else branch returns a new MainFragment that is not attached to the
     * pager.
     */
    private fun getCurrentFragment(): Fragment {
        // Get the current fragment from the ViewPager's current item
        val currentItem = viewPager.currentItem
        return when (currentItem) {
            0 -> viewPager.adapter?.instantiateItem(viewPager, 0) as MainFragment
            1 -> viewPager.adapter?.instantiateItem(viewPager, 1) as ChooseAppsFragment
            2 -> viewPager.adapter?.instantiateItem(viewPager, 2) as SettingsHostFragment
            else -> MainFragment.newInstance() // Default fragment
        }
    }

    /**
     * On the settings page, SettingsHostFragment handles back first; default back handling runs
     * only when it returns false. On the other pages, back goes straight to the default handling.
     */
    override fun onBackPressed() {
        val currentFragment = getCurrentFragment()
        Log.i("OnBackPressed", "called $currentFragment")
        if (currentFragment is SettingsHostFragment) {
            if (!currentFragment.onBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    // ViewPager Adapter for managing fragments
    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        /**
         * Builds a new fragment for the position. FragmentStatePagerAdapter calls this only when
         * it holds no instance for that position, and any position outside 0 to 2 gets a
         * MainFragment.
         */
        override fun getItem(position: Int): Fragment {
            Log.i("CurrentFragment", viewPager.currentItem.toString())
            return when (position) {
                0 -> MainFragment.newInstance()
                1 -> ChooseAppsFragment.newInstance()
                2 -> SettingsHostFragment.newInstance()
                else -> MainFragment.newInstance()
            }
        }

        /**
         * Three pages, with indices 0 to 2 matching the three menu items.
         */
        override fun getCount(): Int = 3
    }

}
