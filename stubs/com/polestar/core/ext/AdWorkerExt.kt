// Stand-in for the ad SDK: an ad worker that loads, shows and closes through its listener, as the SDK would,
// on the main thread. No ad network is reached: loads succeed unless failLoads is set, a banner shows a plain view
// in its container, any other ad shows, finishes (with the reward events for a reward video) and closes at once.
package com.polestar.core.ext

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.polestar.core.adcore.core.AdInfo
import com.polestar.core.adcore.core.AdWorkerParams
import com.polestar.core.adcore.global.AdSourceType
import com.polestar.core.base.common.ad.SceneAdRequest

class AdWorkerExt(
    activity: Activity,
    private val request: SceneAdRequest,
    private val params: AdWorkerParams? = null,
    listener: SimpleAdListenerExt? = null
) {
    private var adListener = listener
    private var adInfo: AdInfo? = null
    private var destroyed = false

    fun setAdListener(listener: SimpleAdListenerExt?) {
        adListener = listener
    }

    fun load() = post {
        if (failLoads) {
            it.onAdFailed("no ad for ${request.position}")
        } else {
            adInfo = AdInfo(if (params?.container != null) AdSourceType.BANNER else sourceType, ecpm)
            it.onAdLoaded()
        }
    }

    fun show(activity: Activity) = post {
        val container = params?.container
        when {
            adInfo == null -> it.onAdShowFailed()
            container != null -> {
                container.addView(TextView(activity).apply { text = "Ad" })
                it.onAdShowed()
            }
            else -> {
                it.onAdShowed()
                if (adInfo?.juejin() == AdSourceType.REWARD_VIDEO) {
                    it.onVideoFinish()
                    it.onRewardFinish()
                }
                it.onAdClosed()
            }
        }
    }

    fun getAdInfo(): AdInfo? = adInfo

    /** The SDK's own request tracking; nothing to track here. */
    fun trackMGet() {}

    fun destroy() {
        destroyed = true
        adListener = null
    }

    private fun post(event: (SimpleAdListenerExt) -> Unit) {
        Handler(Looper.getMainLooper()).post { if (!destroyed) adListener?.let(event) }
    }

    companion object {
        /** Test switch: every load fails (onAdFailed). */
        @JvmStatic var failLoads = false

        /** The ecpm every loaded ad reports. */
        @JvmStatic var ecpm = 100.0

        /** The source type of every loaded ad that is not a banner. */
        @JvmStatic var sourceType = AdSourceType.REWARD_VIDEO
    }
}
