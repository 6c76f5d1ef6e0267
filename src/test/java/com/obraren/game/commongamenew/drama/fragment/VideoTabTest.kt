/*
 * Tests the video tab's red-packet circle against a hand-driven clock. The choreographer is paused
 * and the main looper advanced in fixed steps, so the count text, balance and fly-in views are
 * read at known moments of play. Each open() builds another MainActivity, switches to the video
 * tab, and points video and root at that activity. Every controller is kept so tearDown can pause
 * them all.
 */
package com.obraren.game.commongamenew.drama.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bytedance.sdk.dp.DPDrawFragment
import com.obraren.game.commongamenew.MainActivity
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.drama.data.WithdrawItem
import com.polestar.core.ext.AdWorkerExt
import com.relax.game.business.ad.leiting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import unnamed.DramaDataCache
import unnamed.DramaPrefs
import unnamed.MoneyBalance
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoTabTest {

    private val controllers = mutableListOf<ActivityController<MainActivity>>()
    /**
     * Always the newest activity, so after a second open() every helper works on that one.
     */
    private val controller get() = controllers.last()
    private lateinit var video: Fragment
    private lateinit var root: View

    @Before
    fun setUp() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // animations run with the clock, not all at once on idle
        ShadowChoreographer.setPaused(true)
        DramaDataCache.setCurrentCount(0)
    }

    @After
    fun tearDown() {
        // leaving the screen pauses the video and with it the circle
        controllers.forEach { it.pause() }
        ShadowChoreographer.setPaused(false)
        DramaDataCache.setCurrentCount(0)
        MoneyBalance.withdrawItems.clear()
        AdWorkerExt.failLoads = false
    }

    private fun open() {
        controllers.add(Robolectric.buildActivity(MainActivity::class.java).setup())
        tab(R.id.tab_video)
        // Two 100 ms steps let the tab's posted startup work run before the fragment is looked up.
        step(100, 2)
        video = controller.get().supportFragmentManager.fragments.first { it is VideoFragment }
        root = video.requireView()
    }

    private fun tab(id: Int) = tap(controller.get().findViewById(id))

    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int) = tap(root.findViewById(id))

    /**
     * Each step moves the clock ms on and runs whatever became due. With the choreographer paused,
     * animation frames advance only here.
     */
    private fun step(ms: Long, times: Int) = repeat(times) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS) }

    /**
     * Half-second steps, two per second: play(31) is 62 steps of 500 ms.
     */
    private fun play(seconds: Int) = step(500, seconds * 2)

    private fun text(id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun playUntilCount(expected: String) {
        var steps = 0
        while (text(R.id.tv_progress) != expected) {
            // Gives up after 399 steps of 100 ms, about 40 s of play.
            assertTrue("circle never reached $expected", ++steps < 400)
            step(100, 1)
        }
    }

    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun circleFillsWhileTheVideoPlaysAndPaysARedPacket() {
        val coins = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> coins.add(shadow) }
        open()
        val draw = video.childFragmentManager.fragments.single() as DPDrawFragment
        assertEquals("Video 1", ((draw.requireView() as ViewGroup).getChildAt(0) as TextView).text)
        assertEquals("0/5", text(R.id.tv_progress))
        click(R.id.circle_progress_view)
        assertEquals(1, ShadowToast.shownToastCount())

        play(31)
        // One round needs more than 20 s of play and no more than 31 s. Each completed round adds
        // 100 to the balance.
        assertEquals("1/5", text(R.id.tv_progress))
        assertEquals(100, MoneyBalance.balance)
        play(2)
        // The earned text lags the count by the fly-in animation: a balance of 100 reads "0.01".
        assertEquals("0.01", text(R.id.tv_earn_money))

        // each red packet plays the coin sound once and frees its player when it ends
        play(31)
        assertEquals("2/5", text(R.id.tv_progress))
        play(2)
        assertEquals(2, coins.size)
        // Two red packets made two players, and each has reached END.
        assertTrue(coins.all { it.state == ShadowMediaPlayer.State.END })
    }

    @Test
    fun pauseStopsTheCircleContinueResumesItAndHidingReleasesIt() {
        open()
        play(20)
        controller.pause()
        play(60)
        // While paused, 60 s of clock add nothing to the 20 s already played.
        assertEquals("0/5", text(R.id.tv_progress))
        controller.resume()
        // the 20 s already filled are kept
        play(12)
        // 20 s kept plus 12 s is enough to finish the round.
        assertEquals("1/5", text(R.id.tv_progress))

        play(20)
        tab(R.id.tab_drama)
        // leaving the app and coming back doesn't wake the hidden tab's circle
        controller.pause()
        controller.resume()
        play(60)
        assertEquals("1/5", text(R.id.tv_progress))
        tab(R.id.tab_video)
        play(31)
        assertEquals("2/5", text(R.id.tv_progress))
    }

    @Test
    fun fullCountShowsReceiveAndReceivePaysAndStartsANewRound() {
        DramaDataCache.setCurrentCount(4)
        open()
        // With the count at 4, the fifth red packet completes the round. The wait ends once the
        // count text is cleared.
        playUntilCount("")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.btn_receive).visibility)
        assertFalse(DramaPrefs.isNewUserTurnRewardGuide())
        play(40)
        // A further 40 s, more than a round, adds nothing while the receive button waits.
        assertEquals(100, MoneyBalance.balance)

        // an ad that another test left in the business SDK's cache would be shown instead of a failing load
        leiting.yongshi.let { while (it.taiyang("")) it.tihu("", controllers.last().get()) }
        AdWorkerExt.failLoads = true
        click(R.id.btn_receive)
        step(100, 5)
        // A failed load pays nothing and leaves the button up for another try.
        assertEquals(100, MoneyBalance.balance)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.btn_receive).visibility)

        AdWorkerExt.failLoads = false
        click(R.id.circle_progress_view)
        step(100, 5)
        // A tap on the circle with loads working pays the receive reward: 100 + 1000 = 1100. The
        // count is back to "0/5".
        assertEquals(1100, MoneyBalance.balance)
        assertEquals("0/5", text(R.id.tv_progress))
        assertEquals(View.GONE, root.findViewById<View>(R.id.btn_receive).visibility)

        // the next red packet flies alone: the receive reward's coins stay put
        playUntilCount("1/5")
        step(100, 4)
        assertEquals(1f, root.findViewById<View>(R.id.view_fly1).alpha)
        assertEquals(0f, root.findViewById<View>(R.id.reward_fly1).alpha)
        play(2)
        // 1100 + 100 = 1200 reads "0.12".
        assertEquals("0.12", text(R.id.tv_earn_money))
    }

    @Test
    fun guidesFollowTheirFlagsOnce() {
        open()
        val circleGuide = latestPopup()
        assertTrue(circleGuide.isShowing)
        assertFalse(DramaPrefs.isFirstStart())
        open()
        // The second open shows no new popup, because the first-start flag is spent.
        assertSame(circleGuide, latestPopup())

        // a user who can withdraw gets the new-user circle guide once
        MoneyBalance.withdrawItems.add(WithdrawItem())
        open()
        assertNotSame(circleGuide, latestPopup())
        assertFalse(DramaPrefs.isNewUserTurnGuide())
    }
}
