// Stand-in for the business SDK's network client. Its server can't be had (and the app's requests carry only
// hidden keys), so every call is answered on the main thread with this stand-in's own "no server" reply.
package com.relax.game.data.net

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import unnamed.ResponseCallback

class RequestNetData {
    companion object {
        fun request(json: JSONObject, callback: ResponseCallback) = noServer(callback)

        fun bindWechat(unionid: String?, name: String?, openid: String?, gender: String?, iconurl: String?, callback: ResponseCallback) =
            noServer(callback)

        private fun noServer(callback: ResponseCallback) {
            Handler(Looper.getMainLooper()).post {
                callback.callback(JSONObject().put("code", -1).put("msg", "no server"))
            }
        }
    }
}
