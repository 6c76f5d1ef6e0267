/*
 * Data wrapper holding recordList, the watch records, which is null until set.
 */
package com.obraren.game.commongamenew.drama.data

class DramaRecordDataBean {
    var data: Data? = null

    class Data {
        var recordList: MutableList<DramaRecordItem>? = null
    }
}
