/*
 * Shows a consent step before WeChat login. The title shows the app name, and the privacy line
 * holds two clickable ranges that call huren.leiting and huren.qishi. Login goes ahead only when
 * the checkbox is ticked. In that case the dialog is dismissed and the positive listener runs,
 * which WechatBindDialog uses to continue binding; close runs the negative listener instead.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import com.polestar.core.support.functions.huren
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder

/**
 * 微信登录弹窗
 */
class WechatLoginDialog(val activity: Activity) :
    BaseDialog(activity, R.layout.dialog_wechat_login, false) {

    override fun initView() {
        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName?.text = context.resources.getString(R.string.app_name)

        //链接
        findViewById<TextView>(R.id.tv_privacy)?.movementMethod =
            LinkMovementMethod.getInstance()

        val spanText = SpannableString(StringDecoder.decode(""))
        // The spans cover the fixed character ranges [12,16) and [17,21) of the decoded text; if
        // that text gets shorter than 21 characters, setSpan throws, and if it is reworded the
        // links land on other words.
        spanText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                huren.leiting(context)
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }
        }, 12, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        spanText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                huren.qishi(context)
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }
        }, 17, 21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod was set on this view above, which is what lets taps on the
        // ClickableSpans reach their onClick.
        findViewById<TextView>(R.id.tv_privacy)?.text = spanText

        val btnClose = findViewById<View>(R.id.btn_close)
        btnClose?.setOnClickListener { view: View? ->
            dismiss()
            mNegativeListener?.run()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The checkbox is looked up once, and its state is read at each click; if the layout has
        // no checkbox, login always shows the toast and never proceeds.
        val checkbox = findViewById<CheckBox>(R.id.checkbox)
        findViewById<View>(R.id.btn_login)?.setOnClickListener { view: View? ->
            if (checkbox != null && checkbox.isChecked) {
                dismiss()
                mPositiveListener?.run()
            } else {
                // Without consent the dialog stays open and no listener runs.
                Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
