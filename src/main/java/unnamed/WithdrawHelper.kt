package unnamed

import android.app.Activity
import com.obraren.game.commongamenew.drama.data.WithdrawItem
import com.obraren.game.commongamenew.drama.dialog.WithdrawDialog
import com.obraren.game.commongamenew.drama.dialog.WithdrawSuccessDialog

/**
 * The tabs' and the detail screen's withdraw button: the withdraw dialog, and for an item
 * of type 2 the withdraw success dialog, which takes the points off the balance.
 */
class WithdrawHelper(val activity: Activity, val callback: Callback) {

    interface Callback {
        fun onComplete()
    }

    fun showWithdraw() {
        val dialog = WithdrawDialog(activity)
        dialog.setDialogListener({ callback.onComplete() })
        dialog.setWithdrawCallback(object : WithdrawDialog.WithdrawCallback {
            override fun onWithdraw(withdrawItem: WithdrawItem) {
                dialog.dismiss()
                showWithdrawSuccessDialog(withdrawItem)
            }
        })
        dialog.show()
    }

    private fun showWithdrawSuccessDialog(withdrawItem: WithdrawItem) {
        val dialog = WithdrawSuccessDialog(activity, withdrawItem)
        dialog.setDialogListener({
            MoneyBalance.balance -= withdrawItem.point
            callback.onComplete()
        })
        dialog.show()
    }
}
