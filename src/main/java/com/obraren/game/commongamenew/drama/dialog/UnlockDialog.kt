/*
 * Non-cancelable unlock dialog whose buttons never dismiss it. Unlock runs the positive listener
 * and close runs the negative one, so the caller must close it on both paths.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import com.obraren.game.commongamenew.R

/**
 * 解锁剧集弹窗：看广告解锁 / 关闭
 * 调用方在解锁成功或取消时自行关闭弹窗，按钮只回调监听
 */
class UnlockDialog(val activity: Activity) :
    BaseDialog(activity, R.layout.dialog_unlock, false) {

    override fun initView() {
        findViewById<View>(R.id.btn_unlock)?.setOnClickListener {
            mPositiveListener?.run()
        }

        findViewById<View>(R.id.btn_close)?.setOnClickListener {
            mNegativeListener?.run()
        }
    }
}
