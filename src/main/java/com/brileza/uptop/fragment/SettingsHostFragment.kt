/*
 * Hosts the settings screens inside a child container. On the first view creation it shows
 * SettingsFragment, and openFragment replaces the current screen while pushing each transaction
 * onto the child back stack. onBackPressed lets the owner delegate the back key: it pops only when
 * AboutFragment is showing and reports whether it handled the press.
 */
package com.brileza.uptop.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brileza.uptop.R

class SettingsHostFragment : Fragment() {

    companion object {
        fun newInstance(): SettingsHostFragment = SettingsHostFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_host, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view keeps the child fragment that was restored into host_container.
        if (getCurrentFragment() == null) openFragment(SettingsFragment.newInstance())
    }



    fun openFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.host_container, fragment)
        // The back-stack entry lets popBackStack restore the previous screen. The initial
        // SettingsFragment is pushed this way too.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    fun onBackPressed(): Boolean {
        Log.i("OnBackPressed", "called")

        val currentFragment = getCurrentFragment()
        // Any other child, including SettingsFragment, returns false so that the caller handles
        // the back press.
        return if (currentFragment is AboutFragment) {
            childFragmentManager.popBackStack()
            true
        } else {
            false
        }
    }

    fun getCurrentFragment(): Fragment? {
        return childFragmentManager.findFragmentById(R.id.host_container)
    }

}
