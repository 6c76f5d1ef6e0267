/*
 * Picks which lottery dialog to show from the stored progress data and reports outcomes to the
 * host through Callback. showLottery does nothing until progressData is set. Below the target
 * count it shows a tips dialog with the remaining count. Otherwise it opens the spin dialog,
 * pausing the host's video while it is shown and resuming it on dismiss. A result of type 2 leads
 * to the red reward dialog and any other type to the cash reward dialog, while the spin dialog's
 * negative button loads an ad.
 */
package unnamed

import android.app.Activity

import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.ad.AdLoader
import com.obraren.game.commongamenew.drama.data.LotteryProgressDataBean
import com.obraren.game.commongamenew.drama.data.LotteryRewardDataBean
import com.obraren.game.commongamenew.drama.dialog.LotteryCashRewardDialog
import com.obraren.game.commongamenew.drama.dialog.LotteryDialog
import com.obraren.game.commongamenew.drama.dialog.LotteryRedRewardDialog
import com.obraren.game.commongamenew.drama.dialog.LotteryTipsDialog

class LotteryDialogController(
    val activity: Activity,
    val callback: Callback
) {

    interface Callback {
        fun pauseVideo()
        fun resumeVideo()
        fun onRedReward(rewardPoint: Int)
        fun onSpinFinished()
    }

    var progressData: LotteryProgressDataBean.Data? = null

    fun showLottery() {
        val progress = progressData ?: return

        if (progress.currentTimes < progress.nextTargetTimes) {
            // 未达到目标次数，显示提示对话框
            val remainTimes = progress.nextTargetTimes - progress.currentTimes
            val dialog = LotteryTipsDialog(activity, remainTimes)
            dialog.show()
            StatTracker.trackStatusDetail(StringDecoder.decode(""), state = StringDecoder.decode(""))
        } else {
            StatTracker.trackStatusDetail(StringDecoder.decode(""), state = StringDecoder.decode(""))
            val dialog = LotteryDialog(activity)
            dialog.setLotteryListener(object : LotteryDialog.LotteryListener {
                override fun onResult(data: LotteryRewardDataBean.Data?) {
                    // Runs for every result, a null one included, and before any reward dialog
                    // opens.
                    callback.onSpinFinished()
                    if (data != null) {
                        if (data.type == 2) {
                            showRedReward(data.point)
                        } else {
                            // The ad count comes from the result's own figures, e.g.
                            // nextTargetTimes 10 and currentTimes 7 give 3; cashOutId is passed on
                            // as received and may be null.
                            showCashReward(data.point, data.nextTargetTimes - data.currentTimes, data.cashOutId)
                        }
                        // Records the spin outcome through StatTracker, with the reward type and
                        // point count, for any non-null result.
                        StatTracker.trackStatusDetail(StringDecoder.decode(""), type = StringDecoder.decode(if (data.type == 2) "" else ""), point = data.point)
                    }
                }
            })
            dialog.setDialogListener(null, onNegativeClick = { showAd() })
            dialog.setOnShowListener { callback.pauseVideo() }
            dialog.setOnDismissListener { callback.resumeVideo() }
            dialog.show()
        }
    }

    private fun showRedReward(rewardPoint: Int) {
        StatTracker.trackStatusDetail(StringDecoder.decode(""), type = StringDecoder.decode(""), point = rewardPoint)

        // Converted to Double before dividing by coinsPerYuan so the fractional part survives
        // instead of being lost to integer division.
        val pointMoney = rewardPoint.toDouble() / MoneyBalance.coinsPerYuan
        val dialog = LotteryRedRewardDialog(activity, MoneyFormatter.format(pointMoney, 2))
        dialog.show()
        // Both buttons report the same points, so the host is credited whichever one is pressed;
        // the listener is attached after show().
        dialog.setDialogListener(
            onNegativeClick = {
                callback.onRedReward(rewardPoint)
            },
            onPositiveClick = {
                callback.onRedReward(rewardPoint)
            }
        )
    }

    private fun showCashReward(rewardPoint: Int, adTimes: Int, cashOutId: Long? = null) {
        val dialog = LotteryCashRewardDialog(activity, rewardPoint, adTimes, cashOutId)
        dialog.show()
    }

    private fun showAd() {
        AdLoader.loadAd(
            activity,
            StringDecoder.decode(""))
    }
}
