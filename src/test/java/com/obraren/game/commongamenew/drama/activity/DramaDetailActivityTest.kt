/*
 * Drives DramaDetailActivity under Robolectric and reaches it the way a user does. setUp builds
 * MainActivity, clicks the first drama in its list and keeps the intent that click started. Each
 * test's open() builds the screen from that same intent. Tests then click views on the screen and
 * the TextViews inside the player fragment, and check selection state, toasts, dialogs, logs,
 * stored prefs and the cached records. restart destroys one screen and opens a fresh one, which
 * shows what survives between instances.
 */
package com.obraren.game.commongamenew.drama.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.obraren.game.commongamenew.MainActivity
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.DramaBean
import com.obraren.game.commongamenew.drama.data.LotteryProgressDataBean
import com.obraren.game.commongamenew.drama.data.LotteryRewardDataBean
import com.obraren.game.commongamenew.drama.dialog.LotteryDialog
import com.obraren.game.commongamenew.drama.dialog.WithdrawDialog
import com.obraren.game.commongamenew.drama.model.LotteryViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import unnamed.DramaDataCache
import unnamed.DramaPrefs
import unnamed.MoneyBalance
import java.util.concurrent.TimeUnit

/**
 * The drama detail screen, opened as a user opens it: the Drama tab's first list, first drama.
 */
@RunWith(RobolectricTestRunner::class)
class DramaDetailActivityTest {

    /**
     * The intent MainActivity started for its first drama, captured in setUp and reused by every
     * open().
     */
    private lateinit var intent: Intent

    @Before
    fun setUp() {
        // Every MediaPlayer created afterwards reports a 100 ms duration and no preparation delay,
        // so the coin sound in the last test ends within its 150 ms idle.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs posted work so the drama list is laid out before position 0's view holder is asked
        // for; the !! below throws if that holder is absent.
        idle()
        main.findViewById<RecyclerView>(R.id.rcy_drama).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // The intent DramaDetailActivity is built from, so every test sees the drama the list
        // shows first.
        intent = shadowOf(main).nextStartedActivity
    }

    @After
    fun tearDown() {
        // Clears the cached collect records so a drama collected in one test is not seen by the
        // next.
        DramaDataCache.collectRecords().clear()
    }

    /**
     * Runs only the main-looper work that is already due; the player's 300 ms load stays queued
     * until the clock is advanced.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume, then the looper is idled so
     * posted work has run before the test looks.
     */
    private fun open(): ActivityController<DramaDetailActivity> =
        Robolectric.buildActivity(DramaDetailActivity::class.java, intent).setup().also { idle() }

    private fun restart(screen: ActivityController<DramaDetailActivity>): DramaDetailActivity {
        // The old screen is taken all the way to destroyed first, so anything it writes on pause,
        // stop or destroy is in place before the new screen reads it.
        screen.pause().stop().destroy()
        return open().get()
    }

    /**
     * Depth-first walk that collects every TextView, including subclasses such as Button, in child
     * order.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The player fragment's labels: the title, "Episode i / n" and "Close" when it isn't hidden.
     */
    private fun player(activity: DramaDetailActivity) = texts(activity.findViewById(R.id.fragment_container))

    @Test
    fun openShowsTheDramaAndItsPlayerWhichStopsAtTheBlankEventKeyOnPlay() {
        val activity = open().get()
        assertEquals("The Heir Returns", activity.findViewById<TextView>(R.id.tv_drama_title).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.btn_select).text.toString().startsWith("The Heir Returns·"))
        // The fragment starts at episode 1, because the drama's index is coerced up to at least 1.
        assertTrue(player(activity).any { it.text.toString() == "Episode 1 / 60" })
        // the player starts episode 1; onDPVideoPlay reads map[StringDecoder.decode("")] as Int
        val stop = assertThrows(NullPointerException::class.java) {
            // 400 ms passes the fragment's 300 ms load delay, so the first episode's play reaches
            // the activity's listener.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        }
        // Takes the first stack frame from the activity class or its nested and anonymous classes,
        // which names the activity method that threw.
        assertEquals("onDPVideoPlay", stop.stackTrace.first { it.className.startsWith(DramaDetailActivity::class.java.name) }.methodName)
    }

    @Test
    fun playerCloseControlClosesTheScreen() {
        val activity = open().get()
        // "Close" exists only when hideClose was false; clicking it runs the close listener the
        // activity passed.
        player(activity).first { it.text == "Close" }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun likeTurnsOnAndOffAndIsKeptAcrossARestartOfTheScreen() {
        val screen = open()
        screen.get().findViewById<View>(R.id.btn_like).performClick()
        assertTrue(screen.get().findViewById<View>(R.id.btn_like).isSelected)

        val again = restart(screen)
        val like = again.findViewById<View>(R.id.btn_like)
        assertTrue(like.isSelected)
        like.performClick()
        assertFalse(like.isSelected)
        // After the restart, one unlike empties the stored list, so the like made before the
        // restart was its only entry.
        assertTrue(DramaPrefs.getLikeList().isEmpty())
    }

    @Test
    fun collectTogglesWithAToastAndIsKept() {
        val screen = open()
        // The drama carried by the intent, used to check both the stored collect list and the
        // cache.
        val drama = intent.getSerializableExtra(StringDecoder.decode("")) as DramaBean
        screen.get().findViewById<View>(R.id.btn_collect).performClick()
        idle()
        assertTrue(screen.get().findViewById<View>(R.id.btn_collect).isSelected)
        assertEquals(1, ShadowToast.shownToastCount())
        assertTrue(DramaPrefs.getCollectList().contains(drama))
        assertTrue(DramaDataCache.collectRecords().contains(drama))

        val collect = restart(screen).findViewById<View>(R.id.btn_collect)
        assertTrue(collect.isSelected)
        collect.performClick()
        idle()
        assertFalse(collect.isSelected)
        // Toast counts add up within a test, so the un-collect toast makes two.
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(DramaPrefs.getCollectList().contains(drama))
        assertFalse(DramaDataCache.collectRecords().contains(drama))
    }

    @Test
    fun episodeSelectSheetStopsAtTheBlankTabPattern() {
        val activity = open().get()
        // onTabSelected splits the tab text "1-20" with Regex(StringDecoder.decode("")): "" is no number
        assertThrows(NumberFormatException::class.java) {
            activity.findViewById<View>(R.id.btn_select).performClick()
        }
    }

    @Test
    fun withdrawOpensTheWithdrawDialogAndLotteryWaitsForServerProgress() {
        val activity = open().get()
        activity.findViewById<View>(R.id.iv_lottery).performClick()
        idle()
        // With no progress from the server, a lottery click opens no dialog and the progress text
        // stays empty.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("", activity.findViewById<TextView>(R.id.tv_lottery_progress).text.toString())

        activity.findViewById<View>(R.id.btn_withdraw).performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is WithdrawDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun pauseSendsTheWatchRecord() {
        val screen = open()
        // DramaRecordCallback logs under its simple class name; nothing is logged before pause.
        assertTrue(ShadowLog.getLogsForTag(DramaRecordCallback::class.java.simpleName).isEmpty())
        screen.pause()
        idle()
        assertEquals(1, ShadowLog.getLogsForTag(DramaRecordCallback::class.java.simpleName).size)
    }

    @Test
    fun aRedLotteryRewardPaysWithOneCoinSoundThatIsFreedWhenItEnds() {
        // Reset so that the 5000 checked below comes from this reward alone.
        MoneyBalance.balance = 0
        val screen = open()
        val activity = screen.get()
        // the progress the server would give, the lottery button, then the spin's end
        ViewModelProvider(activity).get(LotteryViewModel::class.java).lotteryResult.value =
            LotteryProgressDataBean.Data().apply { currentTimes = 5; nextTargetTimes = 5 }
        // With progress at 5 of 5, the click opens a LotteryDialog, which becomes the latest
        // dialog.
        activity.findViewById<View>(R.id.iv_lottery).performClick()
        // Reflection reaches the dialog's private listener so a result can be fed in without
        // running the spin.
        val field = LotteryDialog::class.java.getDeclaredField("mLotteryListener").apply { isAccessible = true }
        (field.get(ShadowDialog.getLatestDialog()) as LotteryDialog.LotteryListener)
            .onResult(LotteryRewardDataBean.Data().apply { type = 2; point = 5000 })
        val coins = mutableListOf<ShadowMediaPlayer>()
        // Registered only after the dialog is open, so the list counts just the players created by
        // the receive click.
        ShadowMediaPlayer.setCreateListener { _, shadow -> coins.add(shadow) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_receive).performClick()
        assertEquals(5000, MoneyBalance.balance)
        assertEquals(1, coins.size)
        // the sound lasts 100 ms; paused, the player doesn't reach its first play (the blank event key)
        screen.pause()
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS)
        // END is the state a player reaches once it has been released after its 100 ms playback.
        assertEquals(ShadowMediaPlayer.State.END, coins.single().state)
    }
}
