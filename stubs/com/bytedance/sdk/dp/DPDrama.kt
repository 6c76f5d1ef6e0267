// Stand-in for the drama-player SDK: a drama as the player takes it.
package com.bytedance.sdk.dp

class DPDrama {
    var id: Long = 0
    var title: String? = null
    var index: Int = 0
    var total: Int = 0
    var status: Int = 0
    var coverImage: String? = null
    var desc: String? = null
    var type: String? = null
    var scriptName: String? = null
    var scriptAuthor: String? = null
}
