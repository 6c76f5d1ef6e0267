/*
 * Reports analytics events. Each method fills a JSONObject with its arguments under keys from
 * StringDecoder.decode, then passes it to StatReporter.track with an event name from the same
 * decoder. The methods share no state and can be called in any order. Optional arguments are added
 * only when non-null, so a skipped field is left out of the payload rather than sent as null.
 */
package unnamed

import com.relax.game.business.util.StatReporter
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.DramaBean
import org.json.JSONObject

/**
 * 统计管理器
 */
object StatTracker {

    fun trackTitleClick(title: String) {
        val jsonObject = JSONObject().apply {
            put(StringDecoder.decode(""), title)
        }
        // The payload is built in full before track is called, so the reporter receives every
        // property in one call.
        StatReporter.track(StringDecoder.decode(""), jsonObject)
    }

    fun trackTitleAndButton(title: String, btnText: String) {
        val jsonObject = JSONObject().apply {
            put(StringDecoder.decode(""), title)
            put(StringDecoder.decode(""), btnText)
        }
        StatReporter.track(StringDecoder.decode(""), jsonObject)
    }

    fun trackTitleDialog(title: String) {
        val jsonObject = JSONObject().apply {
            put(StringDecoder.decode(""), title)
        }
        StatReporter.track(StringDecoder.decode(""), jsonObject)
    }


    fun trackDramaInfo(source: String, location: String, dramaBean: DramaBean) {
        // Copies four DramaBean fields (title, id, type, index) and then the caller's source and
        // location into one payload.
        val jsonObject = JSONObject().apply {
            put(StringDecoder.decode(""), dramaBean.title)
            put(StringDecoder.decode(""), dramaBean.id)
            put(StringDecoder.decode(""), dramaBean.type)
            put(StringDecoder.decode(""), dramaBean.index)
            put(StringDecoder.decode(""), source)
            put(StringDecoder.decode(""), location)
        }
        StatReporter.track(StringDecoder.decode(""), jsonObject)
    }

    fun trackDramaBtnClick(source: String, location: String, btnText: String, dramaBean: DramaBean) {
        // The same DramaBean fields as trackDramaInfo, plus the text of the pressed button.
        val jsonObject = JSONObject().apply {
            put(StringDecoder.decode(""), dramaBean.title)
            put(StringDecoder.decode(""), dramaBean.id)
            put(StringDecoder.decode(""), dramaBean.type)
            put(StringDecoder.decode(""), dramaBean.index)
            put(StringDecoder.decode(""), source)
            put(StringDecoder.decode(""), location)
            put(StringDecoder.decode(""), btnText)
        }
        StatReporter.track(StringDecoder.decode(""), jsonObject)
    }


    /**
     * 仅发送
     */
    fun trackTitleShown(title: String) {
        val jsonObject = JSONObject().apply {
            put(StringDecoder.decode(""), title)
        }
        StatReporter.track(StringDecoder.decode(""), jsonObject)
    }

    fun trackTitleBtnClick(title: String, btnText: String) {
        val jsonObject = JSONObject().apply {
            put(StringDecoder.decode(""), title)
            put(StringDecoder.decode(""), btnText)
        }
        StatReporter.track(StringDecoder.decode(""), jsonObject)
    }

    fun trackStatusMoney(status: String, money: String? = null) {
        val jsonObject = JSONObject().apply {
            put(StringDecoder.decode(""), status)
            // money defaults to null, so trackStatusMoney(status) sends a single property.
            money?.let { put(StringDecoder.decode(""), it) }
        }
        StatReporter.track(StringDecoder.decode(""), jsonObject)

    }

    fun trackStatusDetail(status: String, count: Int? = null, type: String? = null, point: Int? = null, state: String? = null) {
        // Example: trackStatusDetail(s, count = 2) sends two properties, status and count; type,
        // point and state are left out because they are null.
        val jsonObject = JSONObject().apply {
            put(StringDecoder.decode(""), status)
            // count and point are put as ints and type and state as strings, so the payload keeps
            // those value types.
            count?.let { put(StringDecoder.decode(""), it) }
            type?.let { put(StringDecoder.decode(""), it) }
            point?.let { put(StringDecoder.decode(""), it) }
            state?.let { put(StringDecoder.decode(""), it) }
        }
        StatReporter.track(StringDecoder.decode(""), jsonObject)

    }
}
