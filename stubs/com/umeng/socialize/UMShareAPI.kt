// Stand-in for the share and WeChat sign-in SDK: isInstall asks the PackageManager whether the app is installed.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {
    fun isInstall(activity: Activity, media: SHARE_MEDIA): Boolean = try {
        activity.packageManager.getPackageInfo(media.packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    companion object {
        private val api = UMShareAPI()

        fun get(context: Context) = api
    }
}
