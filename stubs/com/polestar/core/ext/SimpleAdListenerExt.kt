// Stand-in for the ad SDK: the ad worker's listener, every event a no-op unless overridden.
package com.polestar.core.ext

import com.polestar.core.adcore.core.bean.ErrorInfo

open class SimpleAdListenerExt {
    open fun onAdLoaded() {}
    open fun onAdFailed(msg: String?) {}
    open fun onAdShowed() {}
    open fun onAdShowFailed() {}
    open fun onAdShowFailed(errorInfo: ErrorInfo?) {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onVideoFinish() {}
    open fun onRewardFinish() {}
    open fun onSkippedVideo() {}
    open fun onStimulateSuccess() {}
}
