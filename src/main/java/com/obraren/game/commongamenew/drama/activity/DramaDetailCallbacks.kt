/*
 * Holds the small callbacks that DramaDetailActivity hands to the player SDKs, the unlock flow,
 * network requests and reward animations. The two unlock callbacks pass a granted reward on to
 * their SDK's callback, and only the first one reacts to a cancel. The tube listener loads a play
 * page into fragment_container. The two evaluators compute the positions of animated points, and
 * the response callbacks only log.
 */
package com.obraren.game.commongamenew.drama.activity

import android.animation.TypeEvaluator
import android.graphics.PointF
import com.bytedance.sdk.dp.IDPDramaListener
import com.kwad.sdk.api.KsContentPage
import com.kwad.sdk.api.KsTubePage
import com.kwad.sdk.api.tube.request.KSTubeLoadListener
import com.kwad.sdk.api.tube.request.KSTubeResult
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.drama.data.DramaBean
import com.obraren.game.commongamenew.drama.data.WithdrawItem
import com.obraren.game.commongamenew.drama.dialog.WithdrawDialog
import org.json.JSONObject
import unnamed.DramaLogger
import unnamed.ResponseCallback

/**
 * An unlocked episode plays on; a refused unlock takes the player back to the episode being watched.
 */
class UnlockRewardCallback(
    private val callback: IDPDramaListener.Callback?,
    private val activity: DramaDetailActivity
) : DramaDetailActivity.UnlockCallback {

    override fun onSuccess() {
        callback?.onDramaRewardArrived()
    }

    override fun onCancel() {
        // Moves the widget back to mCurrentDrama's index; if mCurrentDrama is null nothing
        // changes.
        activity.mCurrentDrama?.let { activity.mDpwidget?.setCurrentDramaIndex(it.index) }
    }
}

class KsRewardCallback(private val callback: KsTubePage.RewardCallback?) : DramaDetailActivity.UnlockCallback {

    override fun onSuccess() {
        callback?.onRewardSuccess()
    }

    override fun onCancel() {
        // the player keeps the episode locked
    }
}

class KsPageListener : KsContentPage.PageListener

/**
 * Shows the requested drama's play page from the watched episode on.
 */
class KsTubeRequestCallback(
    private val drama: DramaBean,
    private val tubePage: KsTubePage,
    private val activity: DramaDetailActivity
) : KSTubeLoadListener {

    override fun onSuccess(result: KSTubeResult?) {
        // A null or empty result ends here and leaves the page as it is.
        val tube = result?.tubeList?.firstOrNull() ?: return
        // The bean's index is given as the episode to watch.
        tube.setWatchEpisodeNum(drama.index)
        val contentPage = tubePage.loadTubeContentPage(tube)
        // Replaces whatever page is in fragment_container; allowing state loss lets the swap run
        // after the activity has saved its state.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, contentPage.fragment)
            .commitAllowingStateLoss()
    }

    override fun onError(code: Int, msg: String?) {
        DramaLogger.log(KsTubeRequestCallback::class.java.simpleName, "$code $msg")
    }
}

class RewardPointEvaluator : TypeEvaluator<PointF> {
    override fun evaluate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
        // Straight-line interpolation: from (0,0) to (100,200), fraction 0.5 gives (50,100).
        return PointF(
            startValue.x + (endValue.x - startValue.x) * fraction,
            startValue.y + (endValue.y - startValue.y) * fraction
        )
    }
}

/**
 * A red packet rises in an arc on its way to the money view.
 */
class TurnRedPointEvaluator : TypeEvaluator<PointF> {
    override fun evaluate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
        // The control point of a quadratic Bezier lies midway in x and 200 above the higher
        // endpoint (the smaller y), which bends the path up into an arc.
        val controlX = (startValue.x + endValue.x) / 2
        val controlY = minOf(startValue.y, endValue.y) - 200f
        val rest = 1 - fraction
        // B(t) = (1-t)²·start + 2(1-t)t·control + t²·end. For example, start (0,400) and end
        // (200,0) give control (100,-200), and fraction 0.5 gives (100,0). Fractions 0 and 1
        // return the endpoints.
        return PointF(
            rest * rest * startValue.x + 2 * rest * fraction * controlX + fraction * fraction * endValue.x,
            rest * rest * startValue.y + 2 * rest * fraction * controlY + fraction * fraction * endValue.y
        )
    }
}

class VideoCompleteCallback : ResponseCallback {
    override fun callback(jsonObject: JSONObject) {
        DramaLogger.log(VideoCompleteCallback::class.java.simpleName, jsonObject.toString())
    }
}

class DramaRecordCallback : ResponseCallback {
    override fun callback(jsonObject: JSONObject) {
        DramaLogger.log(DramaRecordCallback::class.java.simpleName, jsonObject.toString())
    }
}

class WithdrawCallback(
    private val dialog: WithdrawDialog,
    private val activity: DramaDetailActivity
) : WithdrawDialog.WithdrawCallback {

    override fun onWithdraw(withdrawItem: WithdrawItem) {
        dialog.dismiss()
        activity.showNewUserWithdrawSuccessDialog(withdrawItem)
    }
}
