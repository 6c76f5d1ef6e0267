/*
 * Non-cancelable dialog showing a cash amount and a count of ad views. The reward points are
 * divided by MoneyBalance.coinsPerYuan and cut to two decimals, and the OK button only dismisses.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import unnamed.MoneyBalance
import unnamed.MoneyFormatter

/**
 * 抽奖现金奖励弹窗：展示现金金额与剩余看广告次数
 */
class LotteryCashRewardDialog(
    val activity: Activity,
    val rewardPoint: Int,
    val adTimes: Int,
    val cashOutId: Long?
) : BaseDialog(activity, R.layout.dialog_lottery_cash_reward, false) {

    override fun initView() {
        // For example, 12345 points over 10000 per yuan gives 1.2345. MoneyFormatter rounds down,
        // so this shows as 1.23.
        findViewById<TextView>(R.id.tv_money)?.text =
            MoneyFormatter.format(rewardPoint.toDouble() / MoneyBalance.coinsPerYuan, 2)

        findViewById<TextView>(R.id.tv_ad_times)?.text =
            StringDecoder.decode("") + adTimes + StringDecoder.decode("")

        findViewById<View>(R.id.btn_ok)?.setOnClickListener {
            dismiss()
        }
    }
}
