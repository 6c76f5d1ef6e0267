/*
 * Data wrapper holding the prize list and the needWatchVideo flag, which defaults to false.
 */
package com.obraren.game.commongamenew.drama.data

class LotteryDataBean {
    var data: Data? = null

    class Data {
        var needWatchVideo: Boolean = false
        var list: MutableList<LotteryItem>? = null
    }
}
