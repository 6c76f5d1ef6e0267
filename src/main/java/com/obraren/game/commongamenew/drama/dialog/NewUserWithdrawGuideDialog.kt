/*
 * Non-cancelable dialog showing reward points as yuan, divided by MoneyBalance.coinsPerYuan and
 * cut down to two decimals. Its only button, withdraw, dismisses it and then runs the positive
 * listener.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.obraren.game.commongamenew.R
import unnamed.MoneyBalance
import unnamed.MoneyFormatter

/**
 * 新用户提现引导弹窗：展示到账金额，引导去提现
 */
class NewUserWithdrawGuideDialog(val activity: Activity, val reward: Int) :
    BaseDialog(activity, R.layout.dialog_new_user_withdraw_guide, false) {

    override fun initView() {
        findViewById<TextView>(R.id.tv_money)?.text =
            MoneyFormatter.format(reward.toDouble() / MoneyBalance.coinsPerYuan, 2)

        findViewById<View>(R.id.btn_withdraw)?.setOnClickListener {
            dismiss()
            mPositiveListener?.run()
        }
    }
}
