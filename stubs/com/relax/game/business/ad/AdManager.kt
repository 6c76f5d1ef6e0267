// Stand-in for the business SDK's ad manager: both calls preload the position's ad into the cache (leiting.yongshi).
package com.relax.game.business.ad

import android.app.Activity

object AdManager {
    fun preloadAd(position: String, activity: Activity) = leiting.yongshi.preload(position, activity)

    fun loadAd(position: String, activity: Activity) = preloadAd(position, activity)
}
