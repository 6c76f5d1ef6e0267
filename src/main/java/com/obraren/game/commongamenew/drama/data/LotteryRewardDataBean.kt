/*
 * Data wrapper for a draw result; cashOutId is null until set, and the numbers default to 0.
 */
package com.obraren.game.commongamenew.drama.data

class LotteryRewardDataBean {
    var data: Data? = null

    class Data {
        var position: Int = 0
        var type: Int = 0
        var point: Int = 0
        var currentTimes: Int = 0
        var nextTargetTimes: Int = 0
        var cashOutId: Long? = null
    }
}
