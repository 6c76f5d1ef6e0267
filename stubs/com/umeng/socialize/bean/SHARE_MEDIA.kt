// Stand-in for the share and WeChat sign-in SDK: the platforms, with their app's package name.
package com.umeng.socialize.bean

enum class SHARE_MEDIA(val packageName: String) {
    WEIXIN("com.tencent.mm")
}
