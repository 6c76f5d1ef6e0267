/*
 * Shows a dialog that links the user's WeChat account to the server account. Cancel dismisses it
 * and runs the negative listener. Login either calls bindWechat directly or first opens a
 * WechatLoginDialog whose listener calls it. bindWechat checks that WeChat is installed, logs in
 * through AccountManager, then posts the returned social profile to RequestNetData.bindWechat.
 * Only a successful server reply dismisses the dialog, marks MoneyBalance as bound, stores the
 * avatar URL and runs the positive listener.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.app.Activity
import android.view.View
import android.widget.Toast
import com.relax.game.business.util.AccountManager
import com.relax.game.data.bean.SocialInfo
import com.relax.game.data.net.RequestNetData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.WithdrawItem
import org.json.JSONObject
import unnamed.ConfigHolder
import unnamed.MoneyBalance
import unnamed.ResponseCallback
import unnamed.StatTracker
import unnamed.ToastLogger

/**
 * withdrawItem is optional, and when it is null the money tracking calls in bindWechat are
 * skipped; it does not change whether binding proceeds.
 */
class WechatBindDialog(
    val activity: Activity,
    val withdrawItem: WithdrawItem? = null
) : BaseDialog(activity, R.layout.dialog_wechat_bind, false) {
    override fun initView() {
        val cancelButton = findViewById<View>(R.id.btn_cancel)
        val loginButton = findViewById<View>(R.id.btn_login)

        cancelButton?.setOnClickListener { view: View? ->
            dismiss()
            mNegativeListener?.run()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        loginButton?.setOnClickListener { view: View? ->
            // Below the configured value the login dialog is shown before binding
            if (ConfigHolder.currentValue().toInt() < 100) {
                WechatLoginDialog(activity).apply {
                    // The lambda given to setDialogListener calls bindWechat; if the user closes
                    // the login dialog instead, this dialog stays open and nothing is bound.
                    setDialogListener({ bindWechat() })
                }.show()
            } else {
                bindWechat()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * The result arrives asynchronously through the login and network callbacks, so this method
     * never dismisses the dialog itself; it returns early only when WeChat is missing.
     */
    fun bindWechat() {
        StatTracker.trackTitleShown(StringDecoder.decode(""))
        ToastLogger.log(StringDecoder.decode(""))
        if (withdrawItem != null) {
            StatTracker.trackStatusMoney(StringDecoder.decode(""), withdrawItem.amount)
        }
        // Without the WeChat client the login cannot run, so the user gets a toast and the dialog
        // stays open for another try.
        if (!isWechatInstall()) {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
            ToastLogger.log(StringDecoder.decode(""))
            return
        }
        AccountManager
            .login(activity, SHARE_MEDIA.WEIXIN, object : AccountManager.LoginCallback {
                // The social profile from the login (unionid, name, openid, gender, iconurl) is
                // forwarded unchanged to the server bind request.
                override fun onSuccess(socialInfo: SocialInfo) {
                    RequestNetData
                        .bindWechat(socialInfo.unionid, socialInfo.name,
                            socialInfo.openid, socialInfo.gender,
                            socialInfo.iconurl,
                            object : ResponseCallback {
                                override fun callback(jsonObject: JSONObject) {
                                    val code = jsonObject.optInt(StringDecoder.decode(""))
                                    val data = jsonObject.optString(StringDecoder.decode(""))
                                    var success: Boolean
                                    var errMsg: String? = ""
                                    // A reply counts only when code is in 200..299 and data is
                                    // non-blank; for example, code 200 with an empty data string
                                    // fails here without reaching the JSON parse below.
                                    if (!(code in 200..299 && data != null && data.isNotBlank())) {
                                        success = false
                                        ToastLogger.log(StringDecoder.decode(""))
                                    } else {
                                        val dataObject = JSONObject(data)
                                        // data holds a nested JSON string, and a missing error
                                        // code defaults to -1, so only an explicit 0 counts as
                                        // success.
                                        val errCode: Int = dataObject.optInt(StringDecoder.decode(""), -1)
                                        errMsg = dataObject.optString(StringDecoder.decode(""), "")
                                        success = errCode == 0
                                        ToastLogger.log(
                                            if (success) StringDecoder.decode("") else StringDecoder.decode("") + errMsg + "")
                                    }

                                    // A toast is shown in both outcomes, with its text chosen by
                                    // success.
                                    Toast.makeText(activity,
                                        if (success) StringDecoder.decode("") else StringDecoder.decode(""), Toast.LENGTH_SHORT)
                                        .show()
                                    // MoneyBalance is updated before mPositiveListener runs, so
                                    // the listener already sees the bound state and the new avatar
                                    // URL.
                                    if (success) {
                                        dismiss()
                                        MoneyBalance.setWechatBound(true)
                                        MoneyBalance.setAvatarUrl(socialInfo.iconurl)
                                        mPositiveListener?.run()
                                        StatTracker.trackTitleShown(StringDecoder.decode(""))
                                        if (withdrawItem != null) {
                                            StatTracker.trackStatusMoney(StringDecoder.decode(""), withdrawItem.amount)
                                        }
                                    }
                                }
                            })
                }

                // A failed login leaves the dialog open so the user can retry; the failure message
                // is only logged.
                override fun onFail(msg: String) {
                    Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT)
                        .show()
                    ToastLogger.log(StringDecoder.decode("") + msg + "")
                }
            })
    }

    /**
     * Asks the UMShareAPI instance for this activity whether the WeChat client is installed.
     */
    fun isWechatInstall(): Boolean {
        val umShareAPI = UMShareAPI.get(activity)
        return umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)
    }
}
