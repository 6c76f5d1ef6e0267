/*
 * Non-cancelable new-user red packet dialog. Open only runs the positive listener and leaves the
 * dialog showing, so the caller must dismiss it. Close dismisses first, then runs the negative
 * listener.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import com.obraren.game.commongamenew.R

/**
 * 新用户红包弹窗：开红包 / 关闭
 * 开红包由调用方在广告完成后关闭弹窗
 */
open class NewUserRedDialog(val activity: Activity) :
    BaseDialog(activity, R.layout.dialog_new_user_red, false) {

    override fun initView() {
        findViewById<View>(R.id.btn_open)?.setOnClickListener {
            mPositiveListener?.run()
        }

        findViewById<View>(R.id.btn_close)?.setOnClickListener {
            dismiss()
            mNegativeListener?.run()
        }
    }
}
