/*
 * A BaseDialog that shows the ad loading layout; initView sets the background dim to 0.2.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import com.obraren.game.commongamenew.R

/**
 * 广告加载中弹窗，由 AdLoader 在广告回调后关闭
 */
class AdLoadingDialog(val activity: Activity) :
    BaseDialog(activity, R.layout.dialog_ad_loading, false) {

    override fun initView() {
        // 加载时只做浅遮罩
        setDimAmount(0.2f)
    }
}
