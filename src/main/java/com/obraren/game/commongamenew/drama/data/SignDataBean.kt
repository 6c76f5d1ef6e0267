/*
 * Data wrapper holding the sign-in days and whether today is signed.
 */
package com.obraren.game.commongamenew.drama.data

class SignDataBean {
    var data: Data? = null

    class Data {
        var signList: MutableList<SignItem>? = null
        var isTodaySign: Boolean = false
    }
}
