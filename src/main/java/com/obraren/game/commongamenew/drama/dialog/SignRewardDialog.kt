package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder

/**
 * 签到奖励弹窗：连续签到天数与奖励金额
 */
class SignRewardDialog(val activity: Activity, val serialDay: Int, val rewardString: String) :
    BaseDialog(activity, R.layout.dialog_sign_reward, false) {

    override fun initView() {
        findViewById<TextView>(R.id.tv_sign_day)?.text =
            StringDecoder.decode("") + serialDay + StringDecoder.decode("")
        findViewById<TextView>(R.id.tv_money)?.text = rewardString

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
