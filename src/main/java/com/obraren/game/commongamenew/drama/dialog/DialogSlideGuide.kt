/*
 * Full-screen guide dialog that closes when its guide layout is tapped; initView widens the window
 * to full height, replacing the wrap-content height BaseDialog set.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.obraren.game.commongamenew.R

/**
 * 上滑切换指引，点击任意处关闭
 */
class DialogSlideGuide(val activity: Activity) :
    BaseDialog(activity, R.layout.dialog_slide_guide) {

    override fun initView() {
        // 指引铺满整屏
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        findViewById<View>(R.id.layout_guide)?.setOnClickListener {
            dismiss()
        }
    }
}
