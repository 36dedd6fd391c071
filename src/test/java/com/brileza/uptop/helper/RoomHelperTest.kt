/*
 * Tests RoomHelper on Robolectric storage. App items keep the order in which they were added, skip
 * packages already saved, can be reordered and deleted, and hide packages that aren't installed
 * unless they are "extra:" built-ins. Profile pictures keep one selection and step between codes
 * with wrap-around. Codes come from the time of adding, so waitForTheNextMillisecond separates
 * consecutive adds.
 */
package com.brileza.uptop.helper

import com.brileza.uptop.domain.model.AppItem
import com.brileza.uptop.domain.model.ProfilePicture
import com.brileza.uptop.installApp
import com.brileza.uptop.resetSettings
import com.brileza.uptop.waitForTheNextMillisecond
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetSettings()
        installApp("com.example.alpha", "Alpha")
        installApp("com.example.beta", "Beta")
    }

    /**
     * getAppItems leaves out apps that aren't installed (see the test below), which is why setUp
     * installs alpha and beta.
     */
    private fun savedPackages() = RoomHelper.getAppItems(context).map { it.packageName }

    @Test
    fun savedAppsKeepTheirOrderSkipDuplicatesAndBroadcastARefresh() {
        // Alpha is added twice; the second add is dropped even though its code is later, which
        // leaves alpha and then beta.
        for (packageName in listOf("com.example.alpha", "com.example.beta", "com.example.alpha")) {
            waitForTheNextMillisecond() // codes are the time of adding
            RoomHelper.addAppItem(context, AppItem(packageName))
        }
        assertEquals(listOf("com.example.alpha", "com.example.beta"), savedPackages())
        assertEquals("com.brileza.uptop.REFRESH_APPS", shadowOf(context).broadcastIntents.last().action)

        // The order of the list passed in is what gets stored: reversing the saved list gives
        // beta, then alpha.
        RoomHelper.saveAppItemsOrder(context, RoomHelper.getAppItems(context).reversed())
        assertEquals(listOf("com.example.beta", "com.example.alpha"), savedPackages())

        // Index 0 of the current order is beta, so only alpha is left.
        RoomHelper.deleteAppItem(context, RoomHelper.getAppItems(context)[0])
        assertEquals(listOf("com.example.alpha"), savedPackages())
    }

    @Test
    fun uninstalledAppsAreLeftOutButBuiltInFunctionsStay() {
        // Fixed codes 1 and 2 keep the two items distinct without waiting; com.example.gone is
        // never installed.
        RoomHelper.addAppItem(context, AppItem(code = 1, packageName = "com.example.gone"))
        RoomHelper.addAppItem(context, AppItem(code = 2, packageName = "extra:flashlight"))
        assertEquals(listOf("extra:flashlight"), savedPackages())
    }

    @Test
    fun picturesStepNewestFirstAndWrap() {
        // With no pictures stored, the next code is -1 for any current code.
        assertEquals(-1L, RoomHelper.getNextProfilePictureCode(context, 5L))
        for (i in 1..3) {
            waitForTheNextMillisecond()
            RoomHelper.addProfilePicture(context, ProfilePicture(imagePath = "/p$i.png", selected = true))
        }
        // Sorted ascending, so codes[0] is the oldest and codes[2] the newest.
        val codes = RoomHelper.getAllProfilePictures(context).map { it.code }.sorted()
        // only the newest added with selected=true stays selected
        assertEquals(codes[2], RoomHelper.getProfilePicture(context)!!.code)
        RoomHelper.setProfilePicture(context, codes[0])
        assertEquals(codes[0], RoomHelper.getProfilePicture(context)!!.code)

        // "Next" steps to the older picture: from codes[2] to codes[1], from the oldest codes[0]
        // wrapping to the newest, and from an unknown code such as 42 to the newest. "Prev" steps
        // the other way, from codes[1] to codes[2] and from codes[2] wrapping to codes[0].
        assertEquals(codes[1], RoomHelper.getNextProfilePictureCode(context, codes[2]))
        assertEquals(codes[2], RoomHelper.getNextProfilePictureCode(context, codes[0]))
        assertEquals(codes[2], RoomHelper.getNextProfilePictureCode(context, 42L))
        assertEquals(codes[2], RoomHelper.getPrevProfilePictureCode(context, codes[1]))
        assertEquals(codes[0], RoomHelper.getPrevProfilePictureCode(context, codes[2]))
    }
}
