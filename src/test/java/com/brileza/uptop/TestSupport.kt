package com.brileza.uptop

import com.brileza.uptop.helper.SettingsHelper

/** Robolectric gives each test a new Application; the settings singleton must not keep the last one's. */
fun resetSettings() {
    SettingsHelper::class.java.getDeclaredField("helper").apply { isAccessible = true }.set(null, null)
}
