// Stand-in for the drama-player SDK: the drama widget's settings.
package com.bytedance.sdk.dp

import android.view.View

class DPWidgetDramaDetailParams private constructor() {
    internal var mDrama: DPDrama? = null
    internal var mBottomOffset = 0
    internal var mHideClose = false
    internal var mCloseListener: View.OnClickListener? = null
    internal var mListener: IDPDramaListener? = null

    fun drama(drama: DPDrama?) = apply { mDrama = drama }
    fun bottomOffset(offset: Int) = apply { mBottomOffset = offset }
    fun hideClose(hide: Boolean, listener: View.OnClickListener?) = apply { mHideClose = hide; mCloseListener = listener }
    fun listener(listener: IDPDramaListener?) = apply { mListener = listener }

    companion object {
        fun obtain() = DPWidgetDramaDetailParams()
    }
}
