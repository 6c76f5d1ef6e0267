/*
 * Gson model of the withdraw record response; data, list, time and desc stay null when absent.
 */
package com.obraren.game.commongamenew.drama.data

/**
 * The user's withdraw records.
 */
class AllRecordBean {
    var data: Data? = null

    class Data {
        var list: MutableList<RecordItem>? = null
    }

    class RecordItem {
        var amount: Double = 0.0
        var time: String? = null
        var desc: String? = null
    }
}
