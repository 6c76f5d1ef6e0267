// Stand-in for the second drama-player SDK: a content (play) page and its listener types.
package com.kwad.sdk.api

import androidx.fragment.app.Fragment
import com.kwad.sdk.api.tube.KSTubeData

class KsContentPage internal constructor(val fragment: Fragment) {

    class ContentItem(val tubeData: KSTubeData)

    interface PageListener

    interface VideoListener {
        fun onVideoPlayStart(item: ContentItem?)
        fun onVideoPlayPaused(item: ContentItem?)
        fun onVideoPlayResume(item: ContentItem?)
        fun onVideoPlayCompleted(item: ContentItem?)
        fun onVideoPlayError(item: ContentItem?, what: Int, extra: Int)
    }
}
