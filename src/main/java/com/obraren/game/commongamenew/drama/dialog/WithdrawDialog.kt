/*
 * Shows a dialog that lists withdrawal options fetched from the server, lets the user pick one and
 * submits a withdrawal request. initView binds the views and click handlers, then calls initData.
 * The response callback copies the full list into MoneyBalance.withdrawItems and keeps the state-0
 * items in mWithdrawList, the list the adapter shows. It then preselects the first item and calls
 * updateView to render the balance and grid. The withdraw button compares MoneyBalance.balance
 * with the selected item's point cost, then opens a balance dialog, hands type-2 items to the
 * WithdrawCallback, or calls withdraw().
 */
package com.obraren.game.commongamenew.drama.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.relax.game.data.bean.BaseData
import com.relax.game.data.net.RequestNetData
import com.relax.game.utils.util.DensityUtil
import com.google.gson.Gson
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.adapter.DialogWithdrawAdapter
import com.obraren.game.commongamenew.drama.data.WithdrawItem
import com.obraren.game.commongamenew.drama.data.WithdrawListData

import org.json.JSONObject

import unnamed.MoneyFormatter
import unnamed.StatTracker
import unnamed.ResponseCallback
import unnamed.MoneyBalance

/**
 * activity is kept so that the balance and records dialogs opened from here can be built with it.
 */
class WithdrawDialog(val activity: Activity) :
    BaseDialog(activity, R.layout.dialog_withdraw, false) {

    private lateinit var mTvMoneyRemain: TextView
    private lateinit var mTvWithdrawRemain: TextView
    private lateinit var mRcyWithdraw: RecyclerView
    private lateinit var reflectionRecord: TextView

    private lateinit var mWithdrawAdapter: DialogWithdrawAdapter

    /**
     * The same list instance is given to the adapter in initView, so items added here appear after
     * notifyDataSetChanged.
     */
    private val mWithdrawList: MutableList<WithdrawItem> = mutableListOf()

    /**
     * The current selection stays null until the first list response or an item click; while it is
     * null the withdraw button sends nothing.
     */
    private var mWithdrawItem: WithdrawItem? = null

    private fun initData() {
        val param = JSONObject().apply {
            put(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        RequestNetData.request(param, object : ResponseCallback {
            @SuppressLint("NotifyDataSetChanged")
            override fun callback(jsonObject: JSONObject) {
                val responseCode = jsonObject.optInt(StringDecoder.decode(""))
                // Any 2xx code counts as success, but a blank data string still skips all parsing.
                val success = responseCode in 200..299
                val responseData = jsonObject.optString(StringDecoder.decode(""), "")
                if (success && responseData.isNotBlank()) {
                    val gson = Gson()
                    val withdrawListData = gson.fromJson(responseData, WithdrawListData::class.java)
                    // If data or list is null, or the list is empty, updateView is not called, so
                    // the RecyclerView keeps no layout manager and the balance text is not filled.
                    withdrawListData.data?.list?.let { withdrawList ->
                        if (withdrawList.isNotEmpty()) {
                            // The shared list receives every item, including those whose state is
                            // not 0.
                            MoneyBalance.withdrawItems.clear()
                            MoneyBalance.withdrawItems.addAll(withdrawList)
                            // Only items in state 0 are offered in the dialog
                            withdrawList.forEach {
                                if (it.state == 0) {
                                    mWithdrawList.add(it)
                                }
                            }
                            if (mWithdrawList.isNotEmpty()) {
                                mWithdrawAdapter.notifyDataSetChanged()
                                mWithdrawItem = mWithdrawList[0]
                                if (mWithdrawItem?.type == 2) {
                                    StatTracker.trackStatusMoney(StringDecoder.decode(""), mWithdrawItem?.amount)
                                }
                            }
                            updateView()
                        }
                    }
                }
            }
        })
    }

    private fun updateView() {
        // Balance and threshold are kept in raw units; for display, each is divided by
        // MoneyBalance.coinsPerYuan, e.g. 12345 / 10000 = 1.2345, formatted to 2 decimals.
        val remainMoney = MoneyBalance.balance.toDouble()
        val needMoney = MoneyBalance.withdrawThreshold
        val remainMoneyStr = MoneyFormatter.format(remainMoney.div(MoneyBalance.coinsPerYuan), 2) + StringDecoder.decode("")
        val spannableString = SpannableString(remainMoneyStr)
        // Shrink the trailing unit character
        spannableString.setSpan(
            RelativeSizeSpan(0.475f),
            spannableString.length - 1,
            spannableString.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        mTvMoneyRemain.text = spannableString
        // The shortfall hint is hidden once the balance reaches the threshold; otherwise it shows
        // (threshold - balance) / coinsPerYuan with 2 decimals, followed by the threshold divided
        // the same way.
        if (remainMoney >= needMoney) {
            mTvWithdrawRemain.visibility = View.GONE
        } else {
            mTvWithdrawRemain.text = HtmlCompat.fromHtml(
                StringDecoder.decode("") + MoneyFormatter.format(
                    (needMoney.toDouble() - remainMoney).div(
                        MoneyBalance.coinsPerYuan
                    ), 2
                ) + StringDecoder.decode("") + (needMoney.div(MoneyBalance.coinsPerYuan)) + StringDecoder.decode(""),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }
        // Fewer than 4 items fit one row of 3 columns; with 4 or more there are 2 columns, e.g. 5
        // items give rows of 2, 2 and 1.
        val spanCount = if (mWithdrawList.size < 4) 3 else 2
        mRcyWithdraw.layoutManager = GridLayoutManager(context, spanCount)
        mRcyWithdraw.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // In the 3-column layout each cell gets 7dp on both sides and no vertical gap.
                if (spanCount == 3) {
                    val spacing = DensityUtil.dp2px(context, 7)
                    outRect.set(spacing, 0, spacing, 0)
                } else {
                    val position = (parent.layoutManager as GridLayoutManager).getPosition(view)
                    val spacing = DensityUtil.dp2px(context, 21)
                    val topSpacing = DensityUtil.dp2px(context, 14)
                    // Rows after the first get a top gap
                    if (position / spanCount > 0) {
                        outRect.set(spacing, topSpacing, spacing, 0)
                    } else {
                        outRect.set(spacing, 0, spacing, 0)
                    }
                }
            }
        })
    }

    /**
     * It sends the selected item's id and type inside a nested object, and does nothing if no item
     * is selected.
     */
    private fun withdraw() {
        mWithdrawItem?.let {
            val param = JSONObject().apply {
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                val dataJson = JSONObject().apply {
                    put(StringDecoder.decode(""), it.id)
                    put(StringDecoder.decode(""), it.type)
                }
                put(StringDecoder.decode(""), dataJson)
            }
            RequestNetData.request(param, object : ResponseCallback {
                override fun callback(jsonObject: JSONObject) {
                    val responseCode = jsonObject.optInt(StringDecoder.decode(""))
                    val success = responseCode in 200..299
                    val responseData = jsonObject.optString(StringDecoder.decode(""), "")
                    if (success && responseData.isNotBlank()) {
                        val gson = Gson()
                        val baseData = gson.fromJson(
                            responseData,
                            BaseData::class.java
                        )
                        // A 2xx response can still hold a business failure; only code 0 counts as
                        // success, and any other code shows the server's message.
                        if (baseData.code == 0) {
                            // it is the item bound before the request was sent, so later selection
                            // changes do not alter what is subtracted; the balance is reduced
                            // locally, not fetched again.
                            MoneyBalance.balance -= it.point
                            dismiss()
                            mPositiveListener?.run()
                        } else {
                            Toast.makeText(context, baseData.message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // A non-2xx code or a blank body gets a fixed toast instead of the server
                        // message.
                        Toast.makeText(
                            context,
                            StringDecoder.decode(""), Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        }
    }

    @SuppressLint("", "NotifyDataSetChanged")
    override fun initView() {
        // The !! makes a layout without these ids fail here, at bind time.
        mTvMoneyRemain = findViewById<TextView>(R.id.tv_money_remain)!!
        mTvWithdrawRemain = findViewById<TextView>(R.id.tv_withdraw_remain)!!
        mRcyWithdraw = findViewById<RecyclerView>(R.id.rcy_withdraw)!!
        reflectionRecord = findViewById<TextView>(R.id.reflection_record)!!
        mWithdrawAdapter = DialogWithdrawAdapter(mWithdrawList, 0)
        mRcyWithdraw.adapter = mWithdrawAdapter
        // A click replaces the selection, passes the position to the adapter for highlighting and
        // redraws every item.
        mWithdrawAdapter.setOnItemClickListener { adapter, view, position ->
            mWithdrawItem = adapter.getItem(position) as WithdrawItem
            mWithdrawAdapter.setSelectPosition(position)
            mWithdrawAdapter.notifyDataSetChanged()
        }

        findViewById<View>(R.id.btn_withdraw)?.setOnClickListener {
            mWithdrawItem?.let {
                // If the balance is below the item's point cost, a balance dialog opens and no
                // request is made.
                if (MoneyBalance.balance < it.point) {
                    withDrawBalanceDialog = WithDrawBalanceDialog(activity)
                    withDrawBalanceDialog?.show()
                } else {
                    // Type-2 items never reach withdraw(); they go to the callback if one is set,
                    // and this dialog stays open.
                    if (it.type == 2) {
                        mWithdrawCallback?.onWithdraw(it)
                        StatTracker.trackStatusMoney(StringDecoder.decode(""), mWithdrawItem?.amount)
                    } else {
                        withdraw()
                    }
                }
            }
            // This click is tracked even when no item is selected.
            StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
        }

        reflectionRecord.setOnClickListener {
            withDrawRecordsDialog = WithDrawRecordsDialog(activity)
            withDrawRecordsDialog?.show()
        }

        // Closing dismisses first and then runs the negative listener; type-2 selections are also
        // tracked.
        findViewById<View>(R.id.btn_close)?.setOnClickListener {
            dismiss()
            mNegativeListener?.run()
            if (mWithdrawItem?.type == 2) {
                StatTracker.trackStatusMoney(StringDecoder.decode(""), mWithdrawItem?.amount)
            }
            StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        // initData runs last because its callback uses mWithdrawAdapter, which must already be
        // assigned.
        initData()
        StatTracker.trackTitleShown(StringDecoder.decode(""))
    }

    interface WithdrawCallback {
        fun onWithdraw(withdrawItem: WithdrawItem)
    }

    /**
     * If no callback is set, a withdraw click on a type-2 item only logs the stat.
     */
    private var mWithdrawCallback: WithdrawCallback? = null

    /**
     * These hold only the most recently opened child dialogs; each click builds a new one.
     */
    private var withDrawBalanceDialog: WithDrawBalanceDialog? = null
    private var withDrawRecordsDialog: WithDrawRecordsDialog? = null

    fun setWithdrawCallback(callback: WithdrawCallback) {
        mWithdrawCallback = callback
    }
}
