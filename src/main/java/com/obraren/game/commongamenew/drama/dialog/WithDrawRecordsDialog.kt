/*
 * Shows a dialog that requests a record list over the network and displays it with its summed
 * total. initView binds the views, logs a shown event and starts the request; the close button
 * dismisses the dialog and logs a click. The response callback parses the body with Gson into
 * AllRecordBean, adds up each list item's amount into the money text, and binds the list to a
 * vertical RecyclerView.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.relax.game.data.net.RequestNetData
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.adapter.ReflectionRecordAdapter
import com.obraren.game.commongamenew.drama.data.AllRecordBean
import org.json.JSONObject
import unnamed.ResponseCallback
import unnamed.StatTracker

/**
 * recy and money must be assigned before getAllRecord runs, because the response callback writes
 * to both.
 */
class WithDrawRecordsDialog(val activity: Activity): BaseDialog(activity, R.layout.dialog_withdraw_reflection, false) {
    lateinit var recy:RecyclerView
    lateinit var money:TextView
    private lateinit var btnClose: ImageView
    override fun initView() {
        recy = findViewById<RecyclerView>(R.id.dialog_withdraw_reflection_recy)!!
        money = findViewById<TextView>(R.id.history_total_money)!!
        StatTracker.trackTitleShown(StringDecoder.decode(""))
        getAllRecord()
        btnClose = findViewById<ImageView>(R.id.btn_close)!!
        btnClose.setOnClickListener {
            dismiss()
            StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
        }
    }

    private fun getAllRecord() {
        // The callback adds to this local, so each call starts from zero and earlier requests do
        // not carry over.
        var totalAmount: Float = 0f
        val json = JSONObject()
        json.put(StringDecoder.decode(""),StringDecoder.decode(""))
        //请求全部记录
        RequestNetData.request(json, object : ResponseCallback {

            override fun callback(jsonObject: JSONObject) {
                val code = jsonObject.optInt(StringDecoder.decode(""))
                // The range is inclusive. A missing code key makes optInt return 0, so that case
                // counts as failure.
                val isSuccess = code in 200..299
                val responseData = jsonObject.optString(StringDecoder.decode(""), "")
                if (isSuccess) {
                    // A missing data key falls back to "" and is skipped here along with
                    // whitespace-only bodies.
                    if (!responseData.isBlank()) {
                        //放入弹窗内
                        val bean: AllRecordBean? =
                            Gson().fromJson(responseData, AllRecordBean::class.java)
                        bean?.let {
                            it.data?.let {
                                it.list?.let {
                                    // An empty or null list leaves the total text and the adapter
                                    // unchanged.
                                    if(it.isNotEmpty()){
                                        for (item in it){
                                            totalAmount += item.amount.toFloat()
                                        }
                                        // For example, amounts 1.5 and 2 give the text "3.5".
                                        money.text = totalAmount.toString()
                                        //刷新入账
                                        recy.adapter =
                                            ReflectionRecordAdapter(it)
                                        // The list is vertical and not reversed, so items appear
                                        // in list order from the top.
                                        recy.layoutManager= LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
                                    }

                                }
                            }
                        }
                    }
                }
            }
        })
    }

}
