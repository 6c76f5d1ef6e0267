/*
 * Shows a tips dialog with two HTML-formatted text lines and an OK button, logging an exposure
 * event when the view is set up and a click event when OK closes it.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import unnamed.StatTracker

/**
 *　抽奖提示弹窗
 */
class LotteryTipsDialog(val activity: Activity, val remainTimes: Int)
    : BaseDialog(activity, R.layout.dialog_lottery_tips, false) {

    override fun initView() {

        val tvAdRemain = findViewById<TextView>(R.id.tv_ad_remain)
        val tvTimesDaily = findViewById<TextView>(R.id.tv_times_daily)

        val timesTips = StringDecoder.decode("")
        // The text is parsed as HTML, so any tags in it render as styling.
        tvAdRemain?.text = HtmlCompat.fromHtml(timesTips, HtmlCompat.FROM_HTML_MODE_LEGACY)

        val timesDaily = StringDecoder.decode("")
        tvTimesDaily?.text = HtmlCompat.fromHtml(timesDaily, HtmlCompat.FROM_HTML_MODE_LEGACY)

        findViewById<View>(R.id.btn_ok)?.setOnClickListener {
            dismiss()

            // Logged after dismiss, on each OK press.
            StatTracker.trackStatusMoney(StringDecoder.decode(""), StringDecoder.decode(""))
        }

        // 弹窗曝光
        StatTracker.trackTitleShown(StringDecoder.decode(""))
    }
}
