/*
 * Checks how AdSizeUtil.getCalculatedAdSize turns a width in dp into a banner size.
 */
package com.brileza.uptop.extension

import com.google.android.gms.ads.AdSize
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdSizeUtilTest {

    @Test
    fun bannerFollowsTheWidthInItsRatio() {
        // At 800 dp the LEADERBOARD constant itself comes back.
        assertEquals(AdSize.LEADERBOARD, AdSizeUtil.getCalculatedAdSize(800))
        // 468..727 dp keep FULL_BANNER's 60/468 ratio
        assertEquals(AdSize(600, 76), AdSizeUtil.getCalculatedAdSize(600))
        // 320..467 dp and below keep BANNER's 50/320 ratio
        assertEquals(AdSize(360, 56), AdSizeUtil.getCalculatedAdSize(360))
        // 300 * 50 / 320 = 46.875 is expected as 46, and 600 * 60 / 468 ≈ 76.9 as 76, so heights
        // are cut down, not rounded.
        assertEquals(AdSize(300, 46), AdSizeUtil.getCalculatedAdSize(300))
    }
}
