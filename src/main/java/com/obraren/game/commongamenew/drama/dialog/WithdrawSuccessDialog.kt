/*
 * Shows a withdrawal result dialog that displays the item's cash value, runs a three-second
 * progress bar and loads a banner ad, then, once the bar fills, makes sure a WeChat account is
 * bound before sending the withdrawal request. Binding goes through a WeChat bind dialog or, when
 * newProcess is true, through a quick path that may first show a WeChat login dialog and then
 * calls AccountManager.login and RequestNetData.bindWechat. A successful withdrawal swaps the
 * progress bar for the receive button, whose click closes the dialog and runs the positive
 * listener. Withdrawal failures close the dialog and run the negative listener, while bind
 * failures fall back to the bind dialog. The lateinit views are assigned in initView, which must
 * run before any other method touches them.
 */
package com.obraren.game.commongamenew.drama.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.relax.game.business.util.AccountManager
import com.relax.game.data.bean.BaseData
import com.relax.game.data.bean.SocialInfo
import com.relax.game.data.net.RequestNetData
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.drama.ad.AdLoader
import com.obraren.game.commongamenew.drama.data.WithdrawItem
import com.obraren.game.commongamenew.drama.widget.GradientHorizontalProgressView
import com.obraren.game.commongamenew.StringDecoder

import unnamed.ConfigHolder
import unnamed.MoneyBalance
import unnamed.MoneyFormatter
import unnamed.ResponseCallback
import unnamed.StatTracker
import unnamed.ToastLogger

import org.json.JSONObject

/**
 * 提现成功弹窗
 */
class WithdrawSuccessDialog(
        val activity: Activity,
        val withdrawItem: WithdrawItem,
        val newProcess: Boolean? = false
) : BaseDialog(activity, R.layout.dialog_withdraw_success, false) {

    private lateinit var mAdContainer: ViewGroup
    private lateinit var mProgressView: GradientHorizontalProgressView
    private lateinit var mBtnReceive: View
    /**
     * Created in startLoadingAnim; nullable so dismiss can run safely even if the animator was
     * never created.
     */
    private var mLoadingAnim: ValueAnimator? = null

    override fun initView() {
        // 使用较深的遮罩
        setDimAmount(0.8f)

        // 初始化Feed广告容器
        mAdContainer = findViewById<ViewGroup>(R.id.ad_container)!!

        // 设置现金金额
        val tvMoney = findViewById<TextView>(R.id.tv_money)
        // Converts the item's points to yuan by floating-point division by
        // MoneyBalance.coinsPerYuan (e.g. 3000 points at 10000 per yuan gives 0.3), formats it
        // with precision argument 2 and appends it to the decoded prefix.
        tvMoney?.text = StringDecoder.decode("") + MoneyFormatter.format(withdrawItem.point.toDouble() / MoneyBalance.coinsPerYuan, 2)

        // 初始化进度条
        mProgressView = findViewById<GradientHorizontalProgressView>(R.id.loading_progress)!!

        // 初始化领取按钮
        mBtnReceive = findViewById<View>(R.id.btn_receive)!!
        // Dismisses before running the positive listener, so the listener runs with the dialog
        // already closed and the animator already cancelled.
        mBtnReceive.setOnClickListener { view ->
            dismiss()
            mPositiveListener?.run()
            StatTracker.trackStatusMoney(StringDecoder.decode(""), withdrawItem.amount)
        }

        // 开始进度条动画
        startLoadingAnim()

        // 加载信息流广告
        loadFeedAd()
        // Records a money status event with the item's amount each time the view is initialised.
        StatTracker.trackStatusMoney(StringDecoder.decode(""), withdrawItem.amount)
    }

    /**
     * 开始加载动画
     */
    private fun startLoadingAnim() {
        // Moves the progress bar from 0 to 1 over 3000 ms at constant speed; only the end callback
        // does anything, and it starts the bind check, so the withdrawal flow cannot begin before
        // the bar fills.
        mLoadingAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            // 调整时长为3秒
            duration = 3000
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                mProgressView.setProgress(progress)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    checkWechatBind()
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
            start()
        }
    }


    /**
     * Chooses the path once the bar fills: a bound account goes straight to withdraw; otherwise
     * newProcess picks the quick bind or the bind dialog, with null treated like false because of
     * the == true check.
     */
    private fun checkWechatBind() {
        if (MoneyBalance.isWechatBound()) {
            withdraw()
        } else {
            if (newProcess == true) {
                // 新流程，快速绑定微信
                quickWechatBind()
            } else {
                showWechatBindDialog()
            }
        }

    }

    private fun loadFeedAd() {
        AdLoader.loadBannerAd(activity, mAdContainer, StringDecoder.decode(""))
    }

    private fun quickWechatBind() {
        // Below a config value of 100 the user first confirms in a WeChat login dialog, whose
        // confirm starts bindWechat and whose cancel closes this dialog; at 100 or more bindWechat
        // starts at once.
        if (ConfigHolder.currentValue().toInt() < 100) {
            // 微信一键登录
            val loginDialog = WechatLoginDialog(activity)
            loginDialog.setDialogListener({
                bindWechat()
            }, {
                dismiss()
                mNegativeListener?.run()
            })
            loginDialog.show()
        } else {
            bindWechat()
        }
    }

    /**
     * 显示奖励视图
     */
    private fun showRewardView() {
        // Reached only after a successful withdrawal; revealing the receive button here is the
        // only way to reach the positive listener.
        mProgressView.visibility = View.GONE
        mBtnReceive.visibility = View.VISIBLE
        // 統計
        StatTracker.trackStatusMoney(StringDecoder.decode(""), withdrawItem.amount)
    }

    /**
     * 微信绑定
     */
    fun showWechatBindDialog() {
        val wechatBindDialog = WechatBindDialog(activity, withdrawItem)
        wechatBindDialog.show()
        // The listener is set after show(); confirm runs withdraw directly, while cancel closes
        // this dialog and runs the negative listener.
        wechatBindDialog.setDialogListener({
            withdraw()
        }, {
            dismiss()
            mNegativeListener?.run()
        })
    }

    /**
     * 提现
     */
    fun withdraw() {
        // The request body holds one decoded key/value pair plus a nested data object carrying the
        // item's id and type.
        val requestJson = JSONObject()
        requestJson.put(StringDecoder.decode(""), StringDecoder.decode(""))
        val dataJson = JSONObject()
        dataJson.put(StringDecoder.decode(""), withdrawItem.id)
        dataJson.put(StringDecoder.decode(""), withdrawItem.type)
        requestJson.put(StringDecoder.decode(""), dataJson)
        RequestNetData.request(requestJson, object : ResponseCallback {
            override fun callback(jsonObject: JSONObject) {
                val statusCode = jsonObject.optInt(StringDecoder.decode(""))
                val responseString = jsonObject.optString(StringDecoder.decode(""), "")
                // Only a 2xx status with a non-blank body is parsed; a code of 0 means success,
                // any other code shows the server message, and every other response shows a
                // generic toast, with each failure ending in dismiss plus the negative listener.
                if (statusCode in 200..299 && !responseString.isBlank()) {
                    val data = Gson().fromJson(responseString, BaseData::class.java)
                    if (data.code == 0) {
                        showRewardView()
                    } else {
                        Toast.makeText(context, data.message, Toast.LENGTH_SHORT).show()
                        dismiss()
                        mNegativeListener?.run()
                    }
                    // Returning here keeps the generic failure branch below from also running
                    // after a parsed response.
                    return
                }
                Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
                dismiss()
                mNegativeListener?.run()
            }
        })
    }

    /**
     * 绑定微信
     */
    fun bindWechat() {
        StatTracker.trackTitleShown(StringDecoder.decode(""))
        ToastLogger.log(StringDecoder.decode(""))
        withdrawItem.run {
            StatTracker.trackStatusMoney(StringDecoder.decode(""), amount)
        }
        // 检查微信是否安装
        if (!isWechatInstall()) {
            Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
            ToastLogger.log(StringDecoder.decode(""))
            showWechatBindDialog()
            return
        }

        // Two asynchronous steps: the social login returns the WeChat profile, whose ids, name,
        // gender and avatar are then posted to the server to bind them to the account.
        AccountManager.login(activity, SHARE_MEDIA.WEIXIN, object : AccountManager.LoginCallback {
            override fun onSuccess(userInfo: SocialInfo) {
                RequestNetData.bindWechat(userInfo.unionid, userInfo.name, userInfo.openid, userInfo.gender, userInfo.iconurl, object : ResponseCallback {
                    override fun callback(jsonObject: JSONObject) {
                        val statusCode = jsonObject.optInt(StringDecoder.decode(""))
                        val responseString = jsonObject.optString(StringDecoder.decode(""))

                        var result = false
                        if (statusCode in 200..299 && !responseString.isNullOrBlank()) {
                            val resultJson = JSONObject(responseString)
                            // The default of -1 makes a response with no code count as a failed
                            // bind.
                            val code = resultJson.optInt(StringDecoder.decode(""), -1)
                            val msg = resultJson.optString(StringDecoder.decode(""), "")
                            result = code == 0
                            ToastLogger.log(if (result) StringDecoder.decode("") else StringDecoder.decode("") + msg + "")
                        } else {
                            ToastLogger.log(StringDecoder.decode(""))
                        }

                        Toast.makeText(activity, if (result) StringDecoder.decode("") else StringDecoder.decode(""), Toast.LENGTH_SHORT).show()

                        if (result) {
                            // Stores the bound state and the avatar locally before continuing
                            // straight into withdraw.
                            MoneyBalance.setWechatBound(true)
                            MoneyBalance.setAvatarUrl(userInfo.iconurl)
                            withdrawItem.run {
                                StatTracker.trackStatusMoney(StringDecoder.decode(""), amount)
                            }
                            // 绑定微信后，进行提现
                            withdraw()
                        } else {
                            // 绑定失败，显示绑定弹窗
                            showWechatBindDialog()
                        }
                    }
                })
            }

            // A failed login shows a toast, logs the message and falls back to the bind dialog.
            override fun onFail(msg: String) {
                Toast.makeText(activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show()
                ToastLogger.log(StringDecoder.decode("") + msg + "")
                showWechatBindDialog()
            }
        })
    }

    override fun dismiss() {
        // 取消动画
        mLoadingAnim?.removeAllUpdateListeners()
        mLoadingAnim?.removeAllListeners()
        mLoadingAnim?.cancel()
        super.dismiss()
    }

    /**
     * 检查微信是否安装
     */
    fun isWechatInstall(): Boolean {
        // Asks the Umeng share SDK whether the WeChat client is installed on the device.
        return UMShareAPI.get(activity)
                .isInstall(activity, SHARE_MEDIA.WEIXIN)
    }
}
