package com.obraren.game.commongamenew.drama

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obraren.game.commongamenew.MainActivity
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.drama.activity.WithdrawActivity
import com.obraren.game.commongamenew.drama.data.WithdrawItem
import com.obraren.game.commongamenew.drama.dialog.WechatBindDialog
import com.obraren.game.commongamenew.drama.dialog.WithDrawRecordsDialog
import com.obraren.game.commongamenew.drama.dialog.WithdrawDialog
import com.obraren.game.commongamenew.drama.dialog.WithdrawSuccessDialog
import com.relax.game.business.api.GameBusinessSdk
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.EventMessage
import unnamed.MoneyBalance
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EarnWithdrawTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** shows the success dialog as WithdrawHelper does, and lets its 3 s progress run out */
    private fun success(activity: MainActivity, newProcess: Boolean, onNegative: Runnable? = null): WithdrawSuccessDialog {
        val item = WithdrawItem().apply { id = 5; amount = "0.3"; point = 3000; type = 2 }
        val dialog = WithdrawSuccessDialog(activity, item, newProcess)
        dialog.setDialogListener({}, onNegative)
        dialog.show()
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS)
        return dialog
    }

    @After
    fun reset() {
        GameBusinessSdk.currentValue = 0
        MoneyBalance.withdrawItems.clear()
    }

    @Test
    fun earnTabAndWithdrawPageStopAtTheirBlankShadowColour() {
        val activity = start()
        // the initView of EarnFragment and of WithdrawActivity: Color.parseColor("")
        assertThrows(StringIndexOutOfBoundsException::class.java) {
            activity.findViewById<View>(R.id.tab_earn).performClick()
        }
        assertThrows(StringIndexOutOfBoundsException::class.java) {
            Robolectric.buildActivity(WithdrawActivity::class.java).setup()
        }
    }

    @Test
    fun taskEventSwitchesTheMainTab() {
        // a fresh default bus: MainActivities left by earlier tests in this JVM stay subscribed to the old one
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        val activity = start()
        EventBus.getDefault().post(EventMessage(1000, 1))
        idle()
        assertTrue(activity.findViewById<View>(R.id.tab_feed).isSelected)
        assertFalse(activity.findViewById<View>(R.id.tab_drama).isSelected)
    }

    @Test
    fun withdrawThresholdIsTheSmallestOpenItem() {
        start()
        MoneyBalance.withdrawItems.addAll(listOf(
            WithdrawItem().apply { point = 5000 },
            WithdrawItem().apply { point = 100; state = 1 },
            WithdrawItem().apply { point = 3000 }))
        assertEquals(3000, MoneyBalance.withdrawThreshold)
        MoneyBalance.balance = 2999
        assertFalse(MoneyBalance.isWithdrawable())
        MoneyBalance.balance = 3000
        assertTrue(MoneyBalance.isWithdrawable())
    }

    @Test
    fun dramaTabWithdrawShowsDialogRecordsAndCloses() {
        val activity = start()
        activity.findViewById<View>(R.id.btn_withdraw).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is WithdrawDialog && dialog.isShowing)
        // the list reply is unreadable (blank keys): no item, so withdraw does nothing
        dialog.findViewById<View>(R.id.btn_withdraw).performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        dialog.findViewById<View>(R.id.reflection_record).performClick()
        idle()
        val records = ShadowDialog.getLatestDialog()
        assertTrue(records is WithDrawRecordsDialog && records.isShowing)
        records.findViewById<View>(R.id.btn_close).performClick()
        assertFalse(records.isShowing)
        dialog.findViewById<View>(R.id.btn_close).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun successDialogAsksForWechatBindUnlessBound() {
        val activity = start()
        var negative = 0
        val dialog = success(activity, false) { negative++ }
        assertEquals("0.30", dialog.findViewById<TextView>(R.id.tv_money).text.toString())
        assertEquals(1, dialog.findViewById<ViewGroup>(R.id.ad_container).childCount)
        val bind = ShadowDialog.getLatestDialog()
        assertTrue(bind is WechatBindDialog && bind.isShowing)
        bind.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(bind.isShowing || dialog.isShowing)
        assertEquals(1, negative)

        MoneyBalance.setWechatBound(true)
        val bound = success(activity, false) { negative++ }
        idle()
        // bound: the withdraw request goes out; its reply is unreadable, so the dialog closes with a toast
        assertFalse(ShadowDialog.getLatestDialog() is WechatBindDialog)
        assertFalse(bound.isShowing)
        assertEquals(2, negative)
        assertEquals("", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newUserQuickBindNeedsWechatInstalled() {
        val activity = start()
        GameBusinessSdk.currentValue = 100
        var negative = 0
        val dialog = success(activity, true) { negative++ }
        idle()
        assertEquals(1, ShadowToast.shownToastCount())
        // without WeChat the bind dialog is offered, and its cancel closes the withdrawal
        val bind = ShadowDialog.getLatestDialog()
        assertTrue(bind is WechatBindDialog && bind.isShowing)
        bind.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(1, negative)

        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        success(activity, true)
        idle()
        // the sign-in stand-in refuses: the bind dialog is offered instead
        assertTrue(ShadowDialog.getLatestDialog() is WechatBindDialog)

        // below 100 the login dialog comes first: WechatLoginDialog.initView spans 12..16 of a blank text
        GameBusinessSdk.currentValue = 99
        assertThrows(IndexOutOfBoundsException::class.java) { success(activity, true) }
    }
}
