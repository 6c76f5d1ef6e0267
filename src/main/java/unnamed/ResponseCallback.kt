package unnamed

import org.json.JSONObject

fun interface ResponseCallback {
    fun callback(jsonObject: JSONObject)
}
