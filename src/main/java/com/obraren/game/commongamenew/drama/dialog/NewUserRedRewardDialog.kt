/*
 * Non-cancelable dialog showing the points a new user received, as yuan cut to two decimals (5000
 * points show 0.50). Its single button dismisses and then runs the positive listener.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.obraren.game.commongamenew.R
import unnamed.MoneyBalance
import unnamed.MoneyFormatter

/**
 * 新用户红包领取结果弹窗
 */
class NewUserRedRewardDialog(val activity: Activity, val rewardPoint: Int) :
    BaseDialog(activity, R.layout.dialog_new_user_red_reward, false) {

    override fun initView() {
        findViewById<TextView>(R.id.tv_money)?.text =
            MoneyFormatter.format(rewardPoint.toDouble() / MoneyBalance.coinsPerYuan, 2)

        findViewById<View>(R.id.btn_receive)?.setOnClickListener {
            dismiss()
            mPositiveListener?.run()
        }
    }
}
