// Stand-in for the second drama-player SDK: a tube (drama) and the episode to watch.
package com.kwad.sdk.api.tube

class KSTubeData {
    var episodeNumber: Int = 0
        private set

    fun setWatchEpisodeNum(episode: Int) {
        episodeNumber = episode
    }
}

class KSTubeChannelData
