/*
 * Shows the balance converted from coins, then requests the withdraw records. The list is filled
 * only when the response has a 2xx code and a non-blank data string.
 */
package com.obraren.game.commongamenew.drama.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.activity.BaseActivity
import com.obraren.game.commongamenew.drama.adapter.ReflectionRecordAdapter
import com.obraren.game.commongamenew.drama.data.AllRecordBean
import com.relax.game.data.net.RequestNetData
import org.json.JSONObject
import unnamed.MoneyBalance
import unnamed.MoneyFormatter

/**
 * My earnings: the balance and the withdraw records.
 */
class MineActivity : BaseActivity(R.layout.activity_mine) {

    private val mRecordList = mutableListOf<AllRecordBean.RecordItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_money_remain).text =
            MoneyFormatter.format(MoneyBalance.balance.toDouble() / MoneyBalance.coinsPerYuan, 2) + StringDecoder.decode("")
        val recyclerView = findViewById<RecyclerView>(R.id.rcy_records)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = ReflectionRecordAdapter(mRecordList)
        recyclerView.adapter = adapter

        val json = JSONObject()
        json.put(StringDecoder.decode(""), StringDecoder.decode(""))
        RequestNetData.request(json) {
            // Any code from 200 to 299 counts as success; 204 passes, 300 does not.
            val success = it.optInt(StringDecoder.decode("")) in 200..299
            val data = it.optString(StringDecoder.decode(""), "")
            if (success && data.isNotBlank()) {
                mRecordList.clear()
                // Gson parses data as an AllRecordBean; a missing data or list field gives an
                // empty list, so the old rows are still cleared.
                mRecordList.addAll(Gson().fromJson(data, AllRecordBean::class.java)?.data?.list ?: mutableListOf())
                adapter.notifyDataSetChanged()
            }
        }
    }
}
