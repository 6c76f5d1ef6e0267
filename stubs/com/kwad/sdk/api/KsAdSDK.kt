// Stand-in for the second drama-player SDK: only the members the app calls. Both of the app's callers stop at a
// hidden "".toLong() before reaching it, so it holds no player: tube requests answer with an error.
package com.kwad.sdk.api

import com.kwad.sdk.api.tube.KSTubeParam

object KsAdSDK {
    fun getLoadManager(): KsLoadManager = KsLoadManager
}

object KsLoadManager {
    fun loadTubePage(scene: KsScene, param: KSTubeParam): KsTubePage = KsTubePage()
}

class KsScene private constructor(val posId: Long) {
    class Builder(private val posId: Long) {
        fun build() = KsScene(posId)
    }
}
