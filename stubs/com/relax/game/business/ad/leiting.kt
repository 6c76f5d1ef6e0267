// Stand-in for the business SDK's ad cache (its own names): yongshi is the cache; taiyang(position) tells whether
// an ad is cached, jueshi(position) gives it, kaituozhe(position, listener) attaches a listener, tihu(position,
// activity) shows it and drops it from the cache.
package com.relax.game.business.ad

import android.app.Activity
import com.polestar.core.base.common.ad.SceneAdRequest
import com.polestar.core.ext.AdWorkerExt
import com.polestar.core.ext.SimpleAdListenerExt

class leiting private constructor() {
    private val ads = HashMap<String, AdWorkerExt>()
    private val loading = HashSet<String>()

    internal fun preload(position: String, activity: Activity) {
        if (ads.containsKey(position) || !loading.add(position)) return
        lateinit var worker: AdWorkerExt
        worker = AdWorkerExt(activity, SceneAdRequest(position), null, object : SimpleAdListenerExt() {
            override fun onAdLoaded() {
                loading.remove(position)
                ads[position] = worker
            }

            override fun onAdFailed(msg: String?) {
                loading.remove(position)
            }
        })
        worker.load()
    }

    fun taiyang(position: String): Boolean = ads.containsKey(position)

    fun jueshi(position: String): AdWorkerExt? = ads[position]

    fun kaituozhe(position: String, listener: SimpleAdListenerExt?) {
        ads[position]?.setAdListener(listener)
    }

    fun tihu(position: String, activity: Activity) {
        ads.remove(position)?.show(activity)
    }

    companion object {
        @JvmField val yongshi = leiting()
    }
}
