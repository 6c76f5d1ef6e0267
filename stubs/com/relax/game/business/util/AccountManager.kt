// Stand-in for the business SDK's social sign-in: no WeChat account exists here, so every sign-in fails
// (onFail, on the main thread).
package com.relax.game.business.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.relax.game.data.bean.SocialInfo
import com.umeng.socialize.bean.SHARE_MEDIA

object AccountManager {
    interface LoginCallback {
        fun onSuccess(userInfo: SocialInfo)
        fun onFail(msg: String)
    }

    fun login(activity: Activity, media: SHARE_MEDIA, callback: LoginCallback) {
        Handler(Looper.getMainLooper()).post { callback.onFail("no $media account can sign in here") }
    }
}
