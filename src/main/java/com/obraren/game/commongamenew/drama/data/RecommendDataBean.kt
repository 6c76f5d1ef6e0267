/*
 * Data wrapper holding recommendList, which is null until set.
 */
package com.obraren.game.commongamenew.drama.data

class RecommendDataBean {
    var data: Data? = null

    class Data {
        var recommendList: MutableList<DramaBean>? = null
    }
}
