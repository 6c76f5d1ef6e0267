package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.obraren.game.commongamenew.R

/**
 * 解锁剧集后的红包奖励弹窗
 */
class UnlockRedpacketDialog(val activity: Activity, val rewardString: String) :
    BaseDialog(activity, R.layout.dialog_unlock_redpacket, false) {

    override fun initView() {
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
