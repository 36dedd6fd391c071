/*
 * Picks an AdMob banner size for a width in dp: widths of 728 or more get the fixed leaderboard,
 * and narrower widths get a custom size that keeps the height-to-width ratio of the full banner or
 * the standard banner.
 */
package com.brileza.uptop.extension

import android.util.Log

import com.google.android.gms.ads.AdSize

class AdSizeUtil{
    companion object{

        fun getCalculatedAdSize(widthInDp: Int) : AdSize{
            Log.i("CalculatedAdSize", "" + widthInDp)
            return if(widthInDp >= 728){
                AdSize.LEADERBOARD
            }else if (widthInDp >= 468){
                val prop = AdSize.FULL_BANNER.height.toFloat() / AdSize.FULL_BANNER.width.toFloat()
                // For example, a width of 500 uses the 60/468 ratio, so the height is 64 after
                // truncation.
                AdSize(widthInDp, (widthInDp * prop).toInt())
            }else if (widthInDp >= 320){
                val prop = AdSize.BANNER.height.toFloat() / AdSize.BANNER.width.toFloat()
                AdSize(widthInDp, (widthInDp * prop).toInt())

            }else{
                val prop = AdSize.BANNER.height.toFloat() / AdSize.BANNER.width.toFloat()
                AdSize(widthInDp, (widthInDp * prop).toInt())
            }
        }

    }
}
