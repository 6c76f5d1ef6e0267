/*
 * Data wrapper holding the sign-in days, today's flag and the reward points.
 */
package com.obraren.game.commongamenew.drama.data

class SignRewardBean {
    var data: Data? = null

    class Data {
        var signList: MutableList<SignItem>? = null
        var isTodaySign: Boolean = false
        var rewardPoint: Int = 0
    }
}
