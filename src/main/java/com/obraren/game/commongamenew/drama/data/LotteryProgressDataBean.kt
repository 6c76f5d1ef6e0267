/*
 * Data wrapper holding currentTimes and nextTargetTimes, both defaulting to 0.
 */
package com.obraren.game.commongamenew.drama.data

class LotteryProgressDataBean {
    var data: Data? = null

    class Data {
        var currentTimes: Int = 0
        var nextTargetTimes: Int = 0
    }
}
