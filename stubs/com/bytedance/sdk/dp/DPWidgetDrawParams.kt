// Stand-in for the drama-player SDK: the short-video (draw) widget's settings.
package com.bytedance.sdk.dp

import android.view.View

/**
 * Only the close and listener settings reach DPDrawFragment here; channel type, channel-name,
 * follow and ad-listener settings change nothing.
 */
class DPWidgetDrawParams private constructor() {
    internal var mChannelType = 0
    internal var mHideClose = false
    internal var mCloseListener: View.OnClickListener? = null
    internal var mHideChannelName = false
    internal var mHideFollow = false
    internal var mListener: IDPDrawListener? = null
    internal var mAdListener: IDPAdListener? = null

    fun drawChannelType(type: Int) = apply { mChannelType = type }
    fun hideClose(hide: Boolean, listener: View.OnClickListener?) = apply { mHideClose = hide; mCloseListener = listener }
    fun hideChannelName(hide: Boolean) = apply { mHideChannelName = hide }
    fun hideFollow(hide: Boolean) = apply { mHideFollow = hide }
    fun listener(listener: IDPDrawListener?) = apply { mListener = listener }
    fun adListener(listener: IDPAdListener?) = apply { mAdListener = listener }

    companion object {
        fun obtain() = DPWidgetDrawParams()
    }
}
