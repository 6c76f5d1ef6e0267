/*
 * Data wrapper whose rewardPoint is null until set.
 */
package com.obraren.game.commongamenew.drama.data

class NewUserRewardData {
    var data: Data? = null

    class Data {
        var rewardPoint: Int? = null
    }
}
