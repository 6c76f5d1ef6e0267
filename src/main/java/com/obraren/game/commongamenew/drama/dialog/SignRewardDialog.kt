/*
 * Sign-in reward dialog that reuses the parent's money text and two buttons on its own layout. It
 * adds the consecutive-day count between two decoded strings.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.widget.TextView
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder

/**
 * 签到奖励弹窗：连续签到天数与奖励金额
 */
class SignRewardDialog(activity: Activity, val serialDay: Int, rewardString: String) :
    LotteryRedRewardDialog(activity, rewardString, R.layout.dialog_sign_reward) {

    override fun initView() {
        // Must run first so the parent binds the money text and both button listeners on this
        // layout.
        super.initView()
        findViewById<TextView>(R.id.tv_sign_day)?.text =
            StringDecoder.decode("") + serialDay + StringDecoder.decode("")
    }
}
