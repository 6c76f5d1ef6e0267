/*
 * Drives MainActivity's feed tab under Robolectric. Each test clicks the tab and runs the main
 * looper and its clock. It then finds the one DramaFeedFragment and the one DPDramaFragment player
 * inside it. The tests check the page order with its ad pages, that the slide guide appears once,
 * and that the collect button changes both its selected state and the stored collect list,
 * including for a drama collected through the view model.
 */
package com.obraren.game.commongamenew.drama.fragment

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.dp.DPDramaFragment
import com.obraren.game.commongamenew.MainActivity
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.activity.DramaDetailActivity
import com.obraren.game.commongamenew.drama.adapter.DramaDetailAdapter
import com.obraren.game.commongamenew.drama.dialog.DialogSlideGuide
import com.obraren.game.commongamenew.drama.model.DramaViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import unnamed.DramaDataCache
import unnamed.DramaPrefs
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DramaFeedTabTest {

    private lateinit var activity: MainActivity
    private lateinit var feed: DramaFeedFragment

    @Before
    fun setUp() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // setup() takes the activity through create, start and resume but leaves the feed tab
        // unopened, so a test can store data before the feed first loads.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun openFeed() {
        activity.findViewById<View>(R.id.tab_feed).performClick()
        settle()
        feed = activity.supportFragmentManager.fragments.filterIsInstance<DramaFeedFragment>().single()
    }

    @After
    fun tearDown() {
        // collectRecords() is reached without any instance, so what one test adds would otherwise
        // still be there in the next.
        DramaDataCache.collectRecords().clear()
    }

    private fun settle() {
        shadowOf(Looper.getMainLooper()).idle()
        // The first call runs what is already queued. The second moves the clock 1000 ms on, past
        // the player's LOAD_DELAY_MS of 300 ms, so the first episode is playing before the test
        // goes on.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
    }

    private fun player() = feed.childFragmentManager.fragments.filterIsInstance<DPDramaFragment>().single()

    /**
     * Gathers the text of every TextView, buttons included, depth-first in child order. For a
     * player this gives the title, the episode line and "Close" unless the close view is hidden.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun saveFirstFeedDramaAsTheDetailScreenDoes() =
        ViewModelProvider(activity).get(DramaViewModel::class.java).collectDrama(DramaDataCache.dramaMap[StringDecoder.decode("")]!![0])

    /**
     * findViewHolderForAdapterPosition returns null for a page not laid out yet, so the !! fails
     * the test there.
     */
    private fun page(position: Int) =
        feed.requireView().findViewById<RecyclerView>(R.id.rcy_drama_detail).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun feedPlaysPageByPageWithAnAdPageEveryAdInterval() {
        openFeed()
        val adapter = feed.requireView().findViewById<RecyclerView>(R.id.rcy_drama_detail).adapter as DramaDetailAdapter
        // Type 0 is a drama page and 2 an ad page. Ads sit at positions 2 and 5, so one ad follows
        // every two dramas.
        assertEquals(listOf(0, 0, 2, 0, 0, 2, 0, 0), adapter.data.map { it.itemType })
        assertEquals(listOf("The Heir Returns", "Episode 1 / 60"), player().requireView().texts())
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(guide is DialogSlideGuide && guide.isShowing)

        // Ends episode 1. The next assertion shows that the feed answers by moving to the next
        // page and its drama.
        player().complete()
        settle()
        assertEquals("Second Chance Kitchen", player().requireView().texts()[0])
        // the slide guide is shown once
        assertSame(guide, ShadowDialog.getLatestDialog())

        player().complete()
        settle()
        val adPage = page(2) as ViewGroup
        assertEquals(listOf("Ad"), adPage.texts())
    }

    @Test
    fun collectUncollectAndToDetail() {
        openFeed()
        val collect = page(0).findViewById<View>(R.id.btn_collect)
        collect.performClick()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(listOf(1001L), DramaPrefs.getCollectList().map { it.id })
        assertTrue(collect.isSelected)
        collect.performClick()
        assertEquals(2, ShadowToast.shownToastCount())
        assertTrue(DramaPrefs.getCollectList().isEmpty())
        assertFalse(collect.isSelected)

        page(0).findViewById<View>(R.id.btn_to_detail).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DramaDetailActivity::class.java.name, detail.component!!.className)
        // saved on the detail screen, then back: the page shows it saved
        saveFirstFeedDramaAsTheDetailScreenDoes()
        // Even a canceled result makes the feed read the collect state again, as the following
        // assertion shows.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_CANCELED, null)
        settle()
        assertTrue(page(0).findViewById<View>(R.id.btn_collect).isSelected)
    }

    @Test
    fun aDramaSavedBeforeTheFeedOpensIsUncollectedThere() {
        // saved on the detail screen, before the feed tab was first opened
        saveFirstFeedDramaAsTheDetailScreenDoes()
        openFeed()
        // The page is drawn as collected from the stored state, so this one tap uncollects and
        // empties both the prefs list and the cache records.
        page(0).findViewById<View>(R.id.btn_collect).performClick()
        assertTrue(DramaPrefs.getCollectList().isEmpty())
        assertTrue(DramaDataCache.collectRecords().isEmpty())
    }
}
