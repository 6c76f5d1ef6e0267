/*
 * Non-cancelable dialog that shows a money string already formatted by the caller. Subclasses may
 * pass another layout that keeps the same view ids. Receive runs the positive listener and close
 * runs the negative one, each after dismissing.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.obraren.game.commongamenew.R

/**
 * 抽奖红包奖励弹窗；任务、解锁和签到的奖励弹窗与它相同
 */
open class LotteryRedRewardDialog(
    val activity: Activity,
    val moneyString: String,
    layoutId: Int = R.layout.dialog_lottery_red_reward
) : BaseDialog(activity, layoutId, false) {

    override fun initView() {
        findViewById<TextView>(R.id.tv_money)?.text = moneyString

        findViewById<View>(R.id.btn_receive)?.setOnClickListener {
            dismiss()
            mPositiveListener?.run()
        }

        findViewById<View>(R.id.btn_close)?.setOnClickListener {
            dismiss()
            mNegativeListener?.run()
        }
    }
}
