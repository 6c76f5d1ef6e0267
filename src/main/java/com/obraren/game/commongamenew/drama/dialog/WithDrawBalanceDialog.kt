/*
 * Shows the user's balance divided by coinsPerYuan, a withdrawal-path message and a banner ad.
 * initView binds all five views with !!, so a missing id throws at once. Only after that does
 * showBalanceDialog fill the views, which keeps the lateinit fields from being read uninitialised.
 * Closing only dismisses the dialog and records a tracking event; no listeners run.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.ad.AdLoader
import unnamed.MoneyBalance
import unnamed.MoneyFormatter
import unnamed.StatTracker

/**
 * 自定义余额体系流程路径弹窗
 */
class WithDrawBalanceDialog(
    val activity: Activity
) : BaseDialog(activity, R.layout.dialog_withdraw_custom, false) {

    /**
     * All of these are set in initView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var money: TextView
    private lateinit var tx: TextView
    private lateinit var flowPathTx: TextView
    private lateinit var adContainer: ViewGroup
    private lateinit var btnClose: ImageView


    override fun initView() {
        money = findViewById<TextView>(R.id.dialog_withdraw_custom_money)!!
        tx = findViewById<TextView>(R.id.bg_dialog_withdraw_custom_tx)!!
        flowPathTx = findViewById<TextView>(R.id.bg_dialog_withdraw_custom_flow_path_tx)!!
        adContainer = findViewById<ViewGroup>(R.id.ad_container)!!
        btnClose = findViewById<ImageView>(R.id.btn_close)!!

        showBalanceDialog()
    }

    /**
     * 显示余额弹窗
     */
    private fun showBalanceDialog() {
        StatTracker.trackTitleShown(StringDecoder.decode(""))
        btnClose.setOnClickListener { view: View? ->
            dismiss()
            StatTracker.trackTitleBtnClick(StringDecoder.decode(""), StringDecoder.decode(""))
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Unlike changeAmount below, balance is not converted to Double here, so the result's type
        // and rounding follow the types of balance and coinsPerYuan.
        val amount = MoneyBalance.balance / MoneyBalance.coinsPerYuan
        money.text = ("" + amount)

        //弹窗提现路径
        val changeAmount: String =
            MoneyFormatter.format(((MoneyBalance.balance.toDouble() - MoneyBalance.withdrawnFen) / MoneyBalance.coinsPerYuan), 2)
        // changeAmount is (balance − withdrawnFen) / coinsPerYuan in floating point, passed to
        // MoneyFormatter.format with 2; for example, 5000, 1000 and 100 give 40.0 before
        // formatting.
        tx.text = (StringDecoder.decode("") + changeAmount + StringDecoder.decode(""))
        flowPathTx.text = (StringDecoder.decode("") + changeAmount + StringDecoder.decode(""))
        loadFeedAd(adContainer)
    }

    /**
     * Loads a banner ad into the given container through AdLoader.loadBannerAd.
     */
    private fun loadFeedAd(adContainer: ViewGroup) {
        AdLoader.loadBannerAd(activity, adContainer,
            StringDecoder.decode(""))
    }
}
