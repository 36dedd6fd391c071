/*
 * Follows FlashLightService through its life: creating it turns the camera's flash to torch mode
 * and posts a foreground notification, creating FlashLightKillService asks for it to be stopped,
 * and destroying it turns the flash off and releases the camera.
 */
package com.brileza.uptop.flashlight

import android.content.ComponentName
import android.hardware.Camera
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlashLightServiceTest {

    @Test
    fun torchIsOnInTheForegroundUntilTheKillServiceStopsIt() {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildService(FlashLightService::class.java).create()
        // The camera is read by reflection from the service's "camera" field so its flash mode can
        // be checked.
        val camera = FlashLightService::class.java.getDeclaredField("camera")
            .apply { isAccessible = true }.get(controller.get()) as Camera
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.parameters.flashMode)
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals("Flashlight is on", shadowOf(notification).contentTitle)

        Robolectric.buildService(FlashLightKillService::class.java).create()
        // The stop is only recorded as a request, so the test destroys the service itself to reach
        // the teardown.
        assertEquals(ComponentName(app, FlashLightService::class.java), shadowOf(app).nextStoppedService.component)
        controller.destroy()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.parameters.flashMode)
        assertTrue(shadowOf(camera).isReleased)
    }
}
