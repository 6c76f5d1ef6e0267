// Stand-in for the second drama-player SDK: the tube (drama) page; it has no content, so requestTube answers an error.
package com.kwad.sdk.api

import android.app.Activity
import androidx.fragment.app.Fragment
import com.kwad.sdk.api.tube.KSTubeChannelData
import com.kwad.sdk.api.tube.KSTubeData
import com.kwad.sdk.api.tube.request.KSTubeLoadListener

/**
 * The listeners are only stored and never called, loadTubeContentPage gives an empty Fragment and
 * playSelectPage does nothing, where the SDK's page plays episodes and reports to them.
 */
class KsTubePage internal constructor() {
    private var pageListener: KsContentPage.PageListener? = null
    private var videoListener: KsContentPage.VideoListener? = null
    private var interactListener: InteractListener? = null

    fun setPageListener(listener: KsContentPage.PageListener?) { pageListener = listener }
    fun setVideoListener(listener: KsContentPage.VideoListener?) { videoListener = listener }
    fun setPageInteractListener(listener: InteractListener?) { interactListener = listener }

    fun requestTube(tubeIds: List<Long>, listener: KSTubeLoadListener) = listener.onError(-1, "no tube content")

    fun loadTubeContentPage(tube: KSTubeData) = KsContentPage(Fragment())

    fun playSelectPage(index: Int) {}

    interface RewardCallback {
        fun onRewardSuccess()
    }

    interface InteractListener {
        fun onTubeChannelClick(channel: KSTubeChannelData?)
        fun isNeedBlock(item: KsContentPage.ContentItem?): Boolean
        fun showAdIfNeeded(activity: Activity?, item: KsContentPage.ContentItem?, callback: RewardCallback?)
    }
}
