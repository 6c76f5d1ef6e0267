package com.obraren.game.commongamenew.drama.data

/**
 * A drama of the watch history (or the collect list), with the episode last watched.
 */
class DramaRecordItem : DramaBean() {
    var watchEpisode: Int = 0
}
