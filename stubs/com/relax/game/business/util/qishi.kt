// Stand-in for the business SDK's ecpm holder (its own names): machi.leiting() reads the held ecpm,
// machi.qishi(ecpm) sets it.
package com.relax.game.business.util

class qishi private constructor() {
    private var ecpm = 0

    fun leiting(): Int = ecpm

    fun qishi(ecpm: Int) {
        this.ecpm = ecpm
    }

    companion object {
        @JvmField val machi = qishi()
    }
}
