/*
 * Data wrapper holding the withdraw options list, which is null until set.
 */
package com.obraren.game.commongamenew.drama.data

class WithdrawListData {
    var data: Data? = null

    class Data {
        var list: MutableList<WithdrawItem>? = null
    }
}
