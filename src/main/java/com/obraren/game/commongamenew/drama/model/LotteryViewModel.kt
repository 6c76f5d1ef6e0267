/*
 * Keeps the lottery progress in LiveData that observers sharing the activity-scoped model can
 * watch. requestLotteryProgressData posts a request. On a 2xx code with a non-blank data string,
 * it parses that string with Gson and publishes the result.
 */
package com.obraren.game.commongamenew.drama.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.LotteryProgressDataBean
import com.relax.game.data.net.RequestNetData
import org.json.JSONObject
import unnamed.ResponseCallback

/**
 * The lottery progress (draws done and the next target), shared by the screens of one activity.
 */
class LotteryViewModel : ViewModel() {

    val lotteryResult = MutableLiveData<LotteryProgressDataBean.Data?>()

    fun requestLotteryProgressData() {
        val json = JSONObject()
        json.put(StringDecoder.decode(""), StringDecoder.decode(""))
        RequestNetData.request(json, ResponseCallback {
            val success = it.optInt(StringDecoder.decode("")) in 200..299
            val data = it.optString(StringDecoder.decode(""), "")
            if (success && data.isNotBlank()) {
                val progress = Gson().fromJson(data, LotteryProgressDataBean::class.java)
                // A failed or blank response leaves the previous value untouched, while a parsed
                // body with no data publishes null. Setting value must happen on the main thread.
                lotteryResult.value = progress?.data
            }
        })
    }
}
