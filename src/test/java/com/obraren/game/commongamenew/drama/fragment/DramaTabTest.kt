/*
 * Exercises the drama tab and the screens MainActivity opens from it under Robolectric. It checks
 * the selected top tab's text size and underline, and that list, search and watch-record taps
 * start DramaDetailActivity with the right DramaBean. It also covers the earnings text, the
 * withdraw dialog from each bottom tab, and which new-user dialog and flags follow from
 * MoneyBalance and DramaPrefs at start. Robolectric does not launch started activities, so tests
 * build those screens from the recorded intent.
 */
package com.obraren.game.commongamenew.drama.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obraren.game.commongamenew.MainActivity
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.drama.activity.DramaDetailActivity
import com.obraren.game.commongamenew.drama.activity.DramaRecordActivity
import com.obraren.game.commongamenew.drama.activity.DramaSearchActivity
import com.obraren.game.commongamenew.drama.activity.MineActivity
import com.obraren.game.commongamenew.drama.adapter.DramaListAdapter
import com.obraren.game.commongamenew.drama.data.DramaBean
import com.obraren.game.commongamenew.drama.data.DramaRecordItem
import com.obraren.game.commongamenew.drama.dialog.NewUserRedDialog
import com.obraren.game.commongamenew.drama.dialog.WithdrawDialog
import org.junit.After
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
import unnamed.DramaDataCache
import unnamed.DramaPrefs
import unnamed.MoneyBalance

@RunWith(RobolectricTestRunner::class)
class DramaTabTest {

    @Before
    fun setUp() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
    }

    @After
    fun tearDown() {
        // The record list and count are reached without an instance, so they are cleared here to
        // keep each test's data to itself.
        DramaDataCache.recordList.clear()
        DramaDataCache.setCurrentCount(0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() runs create, start and resume. The idle then lets startup work posted to the main
     * looper, such as the new-user dialog, finish before the test looks.
     */
    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun RecyclerView.tap(position: Int) {
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Reads only the rows currently attached, in layout order, not every item the adapter holds.
     */
    private fun RecyclerView.titles() =
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }

    /**
     * Checks the target screen, then reads the DramaBean extra. The cast fails the test if the
     * extra is missing or of another type.
     */
    private fun detailDrama(intent: Intent): DramaBean {
        assertEquals(DramaDetailActivity::class.java.name, intent.component!!.className)
        return intent.getSerializableExtra("") as DramaBean
    }

    @Test
    fun topTabsListTheirDramasAndStyleTheSelectedTab() {
        val activity = start()
        val tabs = activity.findViewById<TabLayout>(R.id.top_tab)
        tabs.getTabAt(1)!!.select()
        idle()
        // textSize is in pixels, so the expected sizes are scaled. For example, at a scaledDensity
        // of 1.5, 17 sp is 25.5 px and 14 sp is 21 px.
        val density = activity.resources.displayMetrics.scaledDensity
        listOf(0 to false, 1 to true).forEach { (index, selected) ->
            val custom = tabs.getTabAt(index)!!.customView!!
            assertEquals((if (selected) 17 else 14) * density, custom.findViewById<TextView>(android.R.id.text1).textSize)
            // The unselected tab's underline is INVISIBLE, not GONE, so it still takes its space.
            assertEquals(if (selected) View.VISIBLE else View.INVISIBLE, custom.findViewById<View>(R.id.line).visibility)
        }
        val drama = activity.supportFragmentManager.fragments.first { it is DramaFragment }
        val list = drama.childFragmentManager.fragments[1].requireView().findViewById<RecyclerView>(R.id.rcy_drama)
        assertEquals(listOf("Second Chance Kitchen", "The Quiet Detective"), list.titles())
        list.tap(1)
        assertEquals(2002L, detailDrama(shadowOf(activity).nextStartedActivity).id)
    }

    @Test
    fun searchFiltersCatalogTitlesAndOpensTheDrama() {
        val main = start()
        main.findViewById<View>(R.id.btn_search).performClick()
        val search = Robolectric.buildActivity(DramaSearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.rcy_result)
        // The padding shows that the query is trimmed. "The Heir Returns" matches only if " the "
        // is cut to "the", which can then match at the start of a title.
        search.findViewById<EditText>(R.id.et_search).setText(" the ")
        idle()
        // every tab and the feed, each drama once, case ignored
        assertEquals(
            listOf("The Heir Returns", "Snow on the Pass", "The Quiet Detective", "Rain Over the City"),
            (results.adapter as DramaListAdapter).data.map { it.title })
        results.tap(2)
        // Result 2 is "The Quiet Detective", the same drama, id 2002, that the tab list opened.
        assertEquals(2002L, detailDrama(shadowOf(search).nextStartedActivity).id)
        search.findViewById<EditText>(R.id.et_search).setText("")
        // No idle is needed: clearing the query empties the results at once.
        assertEquals(0, results.adapter!!.itemCount)
    }

    @Test
    fun recordsOpenTheDramaAtTheWatchedEpisode() {
        // the watch history the server's reply would fill
        DramaDataCache.recordList.add(DramaRecordItem().apply { id = 1002; title = "Harbour Lights"; index = 1; watchEpisode = 7 })
        val main = start()
        main.findViewById<View>(R.id.btn_drama_record).performClick()
        val records = Robolectric.buildActivity(DramaRecordActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.rcy_records)
        assertEquals(listOf("Harbour Lights"), list.titles())
        list.tap(0)
        val drama = detailDrama(shadowOf(records).nextStartedActivity)
        // The tapped record's watchEpisode 7 becomes the bean's index, so the detail screen opens
        // at episode 7, not the record's index 1.
        assertEquals(1002L to 7, drama.id to drama.index)
    }

    @Test
    fun myEarningsShowsTheBalance() {
        MoneyBalance.balance = 12399
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        idle()
        // The balance is shown in units of 10000 with two decimals, and the last digits are
        // dropped. 12399 gives 1.2399, shown as "1.23", not the rounded "1.24".
        assertEquals("1.23", mine.findViewById<TextView>(R.id.tv_money_remain).text.toString())
    }

    @Test
    fun withdrawButtonsOfTheThreeTabsOpenTheWithdrawDialog() {
        val activity = start()
        listOf(R.id.tab_drama, R.id.tab_feed, R.id.tab_video).forEach { tab ->
            activity.findViewById<View>(tab).performClick()
            idle()
            // The shown page is taken as the only fragment not hidden, so each tab click must hide
            // the one before.
            val fragment = activity.supportFragmentManager.fragments.first { !it.isHidden }
            fragment.requireView().findViewById<View>(R.id.btn_withdraw).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog is WithdrawDialog && dialog.isShowing)
            // Dismissed so that the next tab's check sees a dialog of its own.
            dialog.dismiss()
        }
    }

    @Test
    fun newUserAtStageThreeGetsTheRedPacketDialog() {
        MoneyBalance.newUserStage = 3
        start()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is NewUserRedDialog && dialog.isShowing)
        // The red-packet flag is spent as soon as the dialog shows.
        assertFalse(DramaPrefs.getNewUserRed())
        dialog.findViewById<View>(R.id.btn_open).performClick()
        idle()
        // the reward ad played; the reward reply is read with a hidden key, so the process stops there
        assertFalse(dialog.isShowing)
        assertEquals(0, MoneyBalance.balance)

        DramaPrefs.setNewUserRed(true)
        start()
        val second = ShadowDialog.getLatestDialog()
        second.findViewById<View>(R.id.btn_close).performClick()
        idle()
        assertFalse(second.isShowing)
        // Closing the dialog without opening it still spends the recommend flag.
        assertFalse(DramaPrefs.isNewUserRecommend())
    }

    @Test
    fun otherNewUserBranchesShowNoRedPacket() {
        // a new user before stage 3: the red-packet flag is spent on the first-drama request
        start()
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(DramaPrefs.getNewUserRed())
        // Here the recommend flag stays set, unlike the stage-3 branch.
        assertTrue(DramaPrefs.isNewUserRecommend())

        // an old user at stage 3: only the recommend request, the red-packet flag stays
        DramaPrefs.setNewUserRed(true)
        MoneyBalance.isNewUser = false
        MoneyBalance.newUserStage = 3
        start()
        assertNull(ShadowDialog.getLatestDialog())
        // The red-packet flag is untouched, so this branch differs from the one above only in
        // skipping the first-drama request.
        assertTrue(DramaPrefs.getNewUserRed())
        assertFalse(DramaPrefs.isNewUserRecommend())
    }
}
