/*
 * Data wrapper holding the unlocked episode indexes and the reward points.
 */
package com.obraren.game.commongamenew.drama.data

class UnlockDataBean {
    var data: Data? = null

    class Data {
        var unlockedList: MutableList<Int>? = null
        var rewardPoint: Int = 0
    }
}
