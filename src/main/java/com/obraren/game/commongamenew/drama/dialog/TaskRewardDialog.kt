package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.obraren.game.commongamenew.R

/**
 * 任务奖励弹窗
 */
class TaskRewardDialog(val activity: Activity, val rewardString: String) :
    BaseDialog(activity, R.layout.dialog_task_reward, false) {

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
