/*
 * Loads and shows three kinds of ads for an activity through AdWorkerExt: a plain ad via loadAd, a
 * video ad via loadVideoAd and a banner placed into a given container via loadBannerAd. Each entry
 * point records the position in its own list, and the listener removes it when the load fails or
 * succeeds, so a second call for the same position in the meantime is dropped. Before creating a
 * new worker, loadAd and loadVideoAd check the shared leiting.yongshi object, and when taiyang
 * returns true for the position they take the worker from it instead of loading. Results reach the
 * caller through AdCallback, and the video path first posts a request through RequestNetData
 * before reporting success.
 */
package com.obraren.game.commongamenew.drama.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.polestar.core.adcore.core.AdWorkerParams
import com.polestar.core.adcore.core.bean.ErrorInfo
import com.polestar.core.adcore.global.AdSourceType
import com.polestar.core.base.common.ad.SceneAdRequest
import com.polestar.core.ext.AdWorkerExt
import com.polestar.core.ext.SimpleAdListenerExt
import com.relax.game.business.ad.leiting
import com.relax.game.business.api.GameBusinessSdk
import com.relax.game.business.util.qishi
import com.relax.game.data.net.RequestNetData
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.dialog.AdLoadingDialog
import com.obraren.game.commongamenew.drama.widget.AdTipsView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.ConfigHolder
import unnamed.ResponseCallback
import unnamed.StatTracker

object AdLoader {

    /**
     * Positions with a video load in progress; added in loadVideoAd, removed on load, on load
     * failure or at once when the worker comes from adCache.
     */
    private val videoPositions = arrayListOf<String>()
    /**
     * Positions with a plain ad load in progress, kept the same way as videoPositions but for
     * loadAd.
     */
    private val loadingPositions = arrayListOf<String>()
    /**
     * Positions with a banner load in progress; cleared by BannerAdListener on load or failure.
     */
    private val bannerPositions = arrayListOf<String>()
    /**
     * Main-dispatcher scope; the video path launches its AdCallback calls here so they run on the
     * main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Only the most recently shown dialog is kept, and dismissLoadingDialog acts on that one
     * alone.
     */
    private var loadingDialog: AdLoadingDialog? = null

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun showLoadingDialog(activity: Activity) {
        // No dialog is shown on a finishing or destroyed activity, and loadingDialog then keeps
        // its previous value.
        if (activity.isFinishing || activity.isDestroyed) return
        loadingDialog = AdLoadingDialog(activity)
        loadingDialog?.show()
    }

    fun loadAd(activity: Activity, position: String, adCallback: AdCallback? = null) {
        // When the config says to skip ads, the caller gets success at once, with no worker and no
        // position bookkeeping.
        if (ConfigHolder.Companion.shouldSkipAd()) {
            adCallback?.onSuccess()
            return
        }

        // A load already running for this position is not repeated, and this caller's adCallback
        // is never invoked.
        if (loadingPositions.contains(position)) {
            return
        }
        loadingPositions.add(position)
        var adWorker: AdWorkerExt? = null
        // The listener gets a lambda rather than the worker, because the worker is assigned only
        // below; the lambda reads adWorker when onAdLoaded runs, after assignment.
        val listener = LoadAdListener(position, activity, adCallback) { adWorker }
        val adCache = leiting.yongshi
        // When taiyang(position) is true, the worker comes from jueshi, the listener is attached
        // through kaituozhe and tihu is called with the activity; the position is freed right away
        // instead of waiting for onAdLoaded or onAdFailed.
        if (adCache.taiyang(position)) {
            adWorker = adCache.jueshi(position)
            adCache.kaituozhe(position, listener)
            adCache.tihu(position, activity)
            loadingPositions.remove(position)
        } else {
            adWorker = AdWorkerExt(activity, SceneAdRequest(position), null, listener)
            adWorker.load()
        }

        // Called on whichever worker was chosen; adWorker can be null here only if jueshi returned
        // null.
        adWorker?.trackMGet()
    }

    /**
     * Unlike loadAd, adCallback is required and every result goes through scope.launch; a fresh
     * load also shows the loading dialog, which is dismissed on failure or once the ad is shown.
     */
    fun loadVideoAd(activity: Activity, position: String, adCallback: AdCallback) {

        if (ConfigHolder.Companion.shouldSkipAd()) {
            adCallback.onSuccess()
            return
        }

        if (videoPositions.contains(position)) {
            return
        }

        videoPositions.add(position)

        var adWorker: AdWorkerExt? = null

        val listener = object : SimpleAdListenerExt() {
            // Click type sent with the request: 2 until onAdClicked sets it to 1.
            var type = 2
            // Filled in onAdShowed from the ad info, possibly replaced in onAdClosed by the
            // business SDK's value, and finally passed to onSuccess.
            var ecpm: Int? = null
            // Set in onAdShowed only when the ad info's taiyang() is non-null; otherwise it is
            // left out of the request.
            var flag: Boolean? = null
            override fun onAdClicked() {
                super.onAdClicked()
                type = 1
            }

            override fun onAdClosed() {
                super.onAdClosed()
                hideTip()
                // Defaults to true when there is no worker or no ad info; otherwise jueshi() on
                // the ad info decides.
                var canReward = true
                adWorker?.getAdInfo()?.let {
                    canReward = it.jueshi()
                }
                if (GameBusinessSdk.K.J()) {
                    // Take the ecpm held by the business SDK if it has one, otherwise hand it ours
                    val tempEcpm = qishi.machi.leiting()
                    // Example: the SDK holds 0 and we saw 120, so the SDK is given 120 and ecpm
                    // stays 120; if the SDK holds 80, ecpm becomes 80.
                    if (tempEcpm <= 0) {
                        qishi.machi.qishi(ecpm ?: 0)
                    } else {
                        ecpm = tempEcpm
                    }
                }
                // The worker is destroyed whatever canReward is; the code below uses only the
                // captured position, type, ecpm and flag.
                adWorker?.destroy()
                if (canReward) {
                    // info carries the position, the click type, the optional ecpm and flag, and a
                    // category of 1, 2 or 3 derived from the position; root wraps info together
                    // with one further fixed field.
                    val root = JSONObject()
                    val info = JSONObject()
                    info.put(StringDecoder.decode(""), position)
                    info.put(StringDecoder.decode(""), type)

                    // A null ecpm or flag is left out of info rather than written as null.
                    ecpm?.let { info.put(StringDecoder.decode(""), it) }
                    flag?.let { info.put(StringDecoder.decode(""), it) }

                    // Two specific positions map to 2 and 3; every other position maps to 1.
                    info.put(
                        StringDecoder.decode(""), when (position) {
                            StringDecoder.decode("") -> 2
                            StringDecoder.decode("") -> 3
                            else -> 1
                        }
                    )

                    root.put(StringDecoder.decode(""), info)
                    root.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    // Success is reported only from the response callback, whatever the response
                    // holds, and onSuccess receives ecpm as it stands when the coroutine runs.
                    RequestNetData.request(root, object : ResponseCallback {
                        override fun callback(jsonObject: JSONObject) {
                            scope.launch { adCallback.onSuccess(ecpm) }
                        }
                    })
                } else {
                    // When the ad info denies the reward, no request is made and the caller gets
                    // onFailed.
                    scope.launch {
                        adCallback.onFailed()
                    }
                }
            }

            override fun onAdFailed(msg: String?) {
                super.onAdFailed(msg)
                // Freeing the position lets a later call retry it.
                videoPositions.remove(position)
                scope.launch { adCallback.onFailed() }
                dismissLoadingDialog()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                // The position is freed before the activity check, so a finishing activity does
                // not block later loads of this position.
                videoPositions.remove(position)
                // The activity may have gone while loading; the worker is then destroyed and the
                // caller told of failure instead of the ad being shown.
                if (activity.isDestroyed || activity.isFinishing) {
                    scope.launch { adCallback.onFailed() }
                    dismissLoadingDialog()
                    adWorker?.destroy()
                    return
                }
                adWorker?.show(activity)
            }

            // Both show-failure overloads act alike; the position was already freed in onAdLoaded.
            override fun onAdShowFailed(errorInfo: ErrorInfo?) {
                super.onAdShowFailed(errorInfo)
                scope.launch { adCallback.onFailed() }
                dismissLoadingDialog()
            }

            override fun onAdShowFailed() {
                super.onAdShowFailed()
                scope.launch { adCallback.onFailed() }
                dismissLoadingDialog()
            }

            override fun onAdShowed() {
                super.onAdShowed()
                // The tip appears only when juejin() on the ad info reports a reward video source.
                if (adWorker?.getAdInfo()?.juejin() == AdSourceType.REWARD_VIDEO) {
                    showTip(position, activity)
                }
                adWorker?.getAdInfo()?.let {
                    // Read at show time so the value is available when onAdClosed builds the
                    // request.
                    ecpm = it.laoying().toInt()
                }
                adWorker?.getAdInfo()?.let { adInfo ->
                    adInfo.taiyang()?.let {
                        flag = it
                    }
                }
                // One specific position also records a title-shown event.
                if (position == StringDecoder.decode("")) StatTracker.trackTitleShown(StringDecoder.decode(""))
                dismissLoadingDialog()
            }

            override fun onRewardFinish() {
                super.onRewardFinish()
            }

            override fun onSkippedVideo() {
                super.onSkippedVideo()
            }

            override fun onStimulateSuccess() {
                super.onStimulateSuccess()
            }

            override fun onVideoFinish() {
                super.onVideoFinish()
            }
        }

        // Same cache branch as in loadAd, but only the fresh-load branch shows the loading dialog,
        // so a cached worker shows none.
        val adCache = leiting.yongshi
        if (adCache.taiyang(position)) {
            adWorker = adCache.jueshi(position)
            adCache.kaituozhe(position, listener)
            adCache.tihu(position, activity)
            videoPositions.remove(position)
        } else {
            adWorker = AdWorkerExt(activity, SceneAdRequest(position), null, listener)
            adWorker.load()
            // The dialog is shown after load() starts and is dismissed by onAdShowed or by any
            // failure callback.
            showLoadingDialog(activity)
        }


        adWorker?.trackMGet()
    }

    /**
     * Banners do not consult shouldSkipAd or adCache, and the position is added after load() and
     * trackMGet() rather than before them.
     */
    fun loadBannerAd(
        activity: Activity,
        viewGroup: ViewGroup,
        position: String,
        adCallback: AdCallback? = null
    ) {
        if (bannerPositions.contains(position)) {
            return
        }
        val params = AdWorkerParams()
        params.setBannerContainer(viewGroup)
        val adWorker = AdWorkerExt(
            activity,
            SceneAdRequest(position),
            params
        )
        // The listener is given the worker itself, which already exists here, unlike in loadAd.
        adWorker.setAdListener(BannerAdListener(position, activity, adCallback, viewGroup, adWorker))
        adWorker.load()
        adWorker.trackMGet()
        bannerPositions.add(position)
    }

    /**
     * Reused while it belongs to the same context; showTip creates a new one when the context
     * differs.
     */
    private var tipsView: AdTipsView? = null

    private fun showTip(position: String, context: Context) {
        if (tipsView?.context != context) {
            tipsView = AdTipsView(context)
        }
        // One position gets its own tip text with false as the second argument; every other
        // position gets another text with true.
        if (position == StringDecoder.decode("")) {
            tipsView?.showTips(
                HtmlCompat.fromHtml(
                    StringDecoder.decode(""),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ), false
            )
        } else {
            tipsView?.showTips(
                HtmlCompat.fromHtml(
                    StringDecoder.decode(""),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ), true
            )
        }
    }

    private fun hideTip() {
        tipsView?.hideTips()
    }

    interface AdCallback {
        /**
         * Only the video path passes an ecpm, after a rewarded close; loadAd reports success with
         * null.
         */
        fun onSuccess(ecpm: Int? = null)
        fun onFailed()
    }

    /**
     * Listener for loadAd: it shows the ad once loaded, reports success on close and failure on
     * load or show errors, calling adCallback directly rather than through scope.
     */
    class LoadAdListener(
        private val position: String,
        private val activity: Activity,
        private val adCallback: AdCallback?,
        private val adWorkerProvider: () -> AdWorkerExt?,
    ) : SimpleAdListenerExt() {
        override fun onAdClicked() {
            super.onAdClicked()
        }

        override fun onAdClosed() {
            super.onAdClosed()
            adCallback?.onSuccess()
        }

        override fun onAdFailed(msg: String?) {
            super.onAdFailed(msg)
            loadingPositions.remove(position)
            adCallback?.onFailed()
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            loadingPositions.remove(position)
            // On a finishing activity the caller gets onFailed and nothing is shown.
            if (activity.isDestroyed || activity.isFinishing) {
                adCallback?.onFailed()
                return
            }
            adWorkerProvider()?.show(activity)
        }

        override fun onAdShowFailed(errorInfo: ErrorInfo?) {
            super.onAdShowFailed(errorInfo)
            adCallback?.onFailed()
        }

        override fun onAdShowFailed() {
            super.onAdShowFailed()
            adCallback?.onFailed()
        }

        override fun onAdShowed() {
            super.onAdShowed()
        }

        override fun onRewardFinish() {
            super.onRewardFinish()
        }

        override fun onSkippedVideo() {
            super.onSkippedVideo()
        }

        override fun onStimulateSuccess() {
            super.onStimulateSuccess()
        }

        override fun onVideoFinish() {
            super.onVideoFinish()
        }
    }

    /**
     * Listener for loadBannerAd: it renders into viewGroup, hides the container when showing
     * fails, and empties it and destroys the worker on close.
     */
    class BannerAdListener(
        private val position: String,
        private val activity: Activity,
        private val adCallback: AdCallback?,
        private val viewGroup: ViewGroup,
        private val adWorker: AdWorkerExt?
    ) : SimpleAdListenerExt() {
        override fun onAdClicked() {
            super.onAdClicked()
        }

        /**
         * Closing empties and hides the container and destroys the worker; the caller's callback
         * is not invoked.
         */
        override fun onAdClosed() {
            super.onAdClosed()
            viewGroup.removeAllViews()
            viewGroup.visibility = View.GONE
            adWorker?.destroy()
        }

        override fun onAdFailed(msg: String?) {
            super.onAdFailed(msg)
            bannerPositions.remove(position)
            adCallback?.onFailed()
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            bannerPositions.remove(position)
            if (activity.isDestroyed || activity.isFinishing) {
                adCallback?.onFailed()
                return
            }
            // The container is made visible and emptied before show, so views from an earlier
            // banner are removed first.
            viewGroup.visibility = View.VISIBLE
            viewGroup.removeAllViews()
            adWorker?.show(activity)
        }

        override fun onAdShowFailed(errorInfo: ErrorInfo?) {
            super.onAdShowFailed(errorInfo)
            viewGroup.visibility = View.GONE
            adCallback?.onFailed()
        }

        override fun onAdShowFailed() {
            super.onAdShowFailed()
            viewGroup.visibility = View.GONE
            adCallback?.onFailed()
        }

        override fun onAdShowed() {
            super.onAdShowed()
        }

        override fun onRewardFinish() {
            super.onRewardFinish()
        }

        override fun onSkippedVideo() {
            super.onSkippedVideo()
        }

        override fun onStimulateSuccess() {
            super.onStimulateSuccess()
        }

        override fun onVideoFinish() {
            super.onVideoFinish()
        }
    }
}
