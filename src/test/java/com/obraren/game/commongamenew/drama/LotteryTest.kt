package com.obraren.game.commongamenew.drama

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.obraren.game.commongamenew.MainActivity
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.drama.data.LotteryItem
import com.obraren.game.commongamenew.drama.data.LotteryProgressDataBean
import com.obraren.game.commongamenew.drama.data.LotteryRewardDataBean
import com.obraren.game.commongamenew.drama.dialog.LotteryCashRewardDialog
import com.obraren.game.commongamenew.drama.dialog.LotteryDialog
import com.obraren.game.commongamenew.drama.dialog.LotteryRedRewardDialog
import com.obraren.game.commongamenew.drama.dialog.LotteryTipsDialog
import com.obraren.game.commongamenew.drama.model.LotteryViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.MoneyBalance

@RunWith(RobolectricTestRunner::class)
class LotteryTest {

    private lateinit var activity: MainActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** what the progress reply would give (it can't be read: LotteryViewModel.requestLotteryProgressData), then the lottery button */
    private fun tapLottery(current: Int, target: Int) {
        ViewModelProvider(activity).get(LotteryViewModel::class.java).lotteryResult.value =
            LotteryProgressDataBean.Data().apply { currentTimes = current; nextTargetTimes = target }
        activity.findViewById<View>(R.id.iv_lottery).performClick()
        idle()
    }

    /** the end of a spin: LotteryDialog hands its reward to the controller's listener */
    private fun spinEnds(dialog: LotteryDialog, reward: LotteryRewardDataBean.Data) {
        val field = LotteryDialog::class.java.getDeclaredField("mLotteryListener").apply { isAccessible = true }
        (field.get(dialog) as LotteryDialog.LotteryListener).onResult(reward)
        idle()
    }

    @Before
    fun start() {
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(100, 0) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    @Test
    fun lotteryButtonShowsTipsBelowTargetAndTheWheelAtIt() {
        activity.findViewById<View>(R.id.iv_lottery).performClick()
        idle()
        // the progress request's reply is unreadable: no progress, no dialog
        assertNull(ShadowDialog.getLatestDialog())

        tapLottery(4, 5)
        val tips = ShadowDialog.getLatestDialog()
        assertTrue(tips is LotteryTipsDialog && tips.isShowing)
        tips.findViewById<View>(R.id.btn_ok).performClick()

        tapLottery(5, 5)
        val wheel = ShadowDialog.getLatestDialog()
        assertTrue(wheel is LotteryDialog && wheel.isShowing)
        // the grid's reply is unreadable too (LotteryDialog.getLotteryData): no cells to spin
        assertEquals(0, wheel.findViewById<RecyclerView>(R.id.rcy_lottery).adapter!!.itemCount)
        wheel.findViewById<View>(R.id.btn_close).performClick()
        assertFalse(wheel.isShowing)
    }

    @Test
    fun spinRewardIsRedOrCash() {
        MoneyBalance.balance = 1000
        tapLottery(5, 5)
        spinEnds(ShadowDialog.getLatestDialog() as LotteryDialog,
            LotteryRewardDataBean.Data().apply { type = 2; point = 5000 })
        val red = ShadowDialog.getLatestDialog()
        assertTrue(red is LotteryRedRewardDialog && red.isShowing)
        assertEquals("0.50", red.findViewById<TextView>(R.id.tv_money).text.toString())
        red.findViewById<View>(R.id.btn_receive).performClick()
        idle()
        assertEquals(6000, MoneyBalance.balance)

        tapLottery(5, 5)
        spinEnds(ShadowDialog.getLatestDialog() as LotteryDialog, LotteryRewardDataBean.Data().apply {
            type = 1; point = 3000; currentTimes = 1; nextTargetTimes = 4; cashOutId = 9L
        })
        val cash = ShadowDialog.getLatestDialog()
        assertTrue(cash is LotteryCashRewardDialog && cash.isShowing)
        assertEquals("0.30", cash.findViewById<TextView>(R.id.tv_money).text.toString())
        // the remaining ad count between two blank texts
        assertEquals("3", cash.findViewById<TextView>(R.id.tv_ad_times).text.toString())
        assertEquals(6000, MoneyBalance.balance)
    }

    @Test
    fun aFailedDrawLetsTheUserDrawAgain() {
        tapLottery(5, 5)
        val wheel = ShadowDialog.getLatestDialog() as LotteryDialog
        // the cells the grid's reply would give
        @Suppress("UNCHECKED_CAST")
        val cells = LotteryDialog::class.java.getDeclaredField("mLotteryList").apply { isAccessible = true }.get(wheel) as MutableList<LotteryItem>
        repeat(9) { cells.add(LotteryItem(if (it == 4) 1 else 0)) }
        val grid = wheel.findViewById<RecyclerView>(R.id.rcy_lottery)
        grid.adapter!!.notifyDataSetChanged()
        grid.measure(0, 0)
        grid.layout(0, 0, 900, 900)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val canDraw = LotteryDialog::class.java.getDeclaredField("bCanLottery").apply { isAccessible = true }
        assertFalse(canDraw.getBoolean(wheel))
        // the draw's reply: no server
        idle()
        assertTrue(canDraw.getBoolean(wheel))
    }
}
