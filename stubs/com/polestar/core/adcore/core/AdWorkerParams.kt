// Stand-in for the ad SDK: extra settings of an ad worker (the banner's container).
package com.polestar.core.adcore.core

import android.view.ViewGroup

class AdWorkerParams {
    internal var container: ViewGroup? = null

    fun setBannerContainer(container: ViewGroup) {
        this.container = container
    }
}
