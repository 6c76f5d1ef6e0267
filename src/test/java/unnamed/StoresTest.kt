/*
 * Tests the stores and helpers of this package. They cover DramaPrefs lists and flags read back
 * after a simulated restart, the once-a-day permission throttle per scene, AdSwitch blocking by
 * area code, StatTracker log output, and Delegates. restart() flushes pending preference writes,
 * empties the preference cache and runs a new GameApplication, so values must come back from disk.
 */
package unnamed

import android.content.Context
import com.obraren.game.commongamenew.GameApplication
import com.obraren.game.commongamenew.drama.data.DramaBean
import com.obraren.game.commongamenew.drama.data.DramaRecordItem
import com.obraren.game.commongamenew.drama.model.DramaViewModel
import com.relax.game.business.util.AreaCodeUtil
import com.relax.game.utils.util.PreferencesUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class StoresTest {

    /** a new Application on the same prefs files, which are read again from disk */
    private fun restart() {
        // Flushes apply() writes still queued, so the files on disk hold the last values before
        // the cache is dropped.
        ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.app.QueuedWork"), "waitToFinish")
        // With the static cache gone, the next getSharedPreferences call reads the files again.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null)
        val app = GameApplication()
        // attachBaseContext is protected, hence the reflective call. It gives the new application
        // the running one's base context and so the same files.
        ReflectionHelpers.callInstanceMethod<Any>(app, "attachBaseContext",
            ClassParameter.from(Context::class.java, RuntimeEnvironment.getApplication().baseContext))
        app.onCreate()
    }

    private fun record(id: Long, episode: Int) = DramaRecordItem().apply { this.id = id; watchEpisode = episode }

    @After
    fun reset() {
        AreaCodeUtil.areaCode = null
        DramaDataCache.collectRecords().clear()
    }

    @Test
    fun dramaPrefsKeepTheirListsAndFlagsAcrossARestart() {
        val drama = DramaDataCache.dramaMap["Hot"]!![0]
        DramaPrefs.addLike(drama)
        // Liking an equal copy adds no second entry; the list after the restart holds only drama.
        DramaPrefs.addLike(DramaBean.copy(drama))
        DramaViewModel().collectDrama(drama)
        DramaPrefs.addHistory(record(1001, 1))
        DramaPrefs.addHistory(record(2001, 2))
        DramaPrefs.addHistory(record(1001, 3))
        DramaPrefs.addUnlockIndex(1001, setOf(8))
        DramaPrefs.setDetailSlideGuide(false)
        DramaPrefs.setNewUserRed(false)
        restart()

        assertEquals(listOf(drama), DramaPrefs.getLikeList())
        assertTrue(DramaPrefs.getCollectList().contains(drama))
        // Adding 1001 again drops its old record and puts the new one last. The order 1001, 2001,
        // 1001 ends as 2001 then 1001, with episode 3.
        assertEquals(listOf(2001L, 1001L), DramaPrefs.historyList.map { it.id })
        assertEquals(3, DramaPrefs.historyList[1].watchEpisode)
        // the free episodes come from the catalog (5)
        assertEquals(setOf(1, 2, 3, 4, 5, 8), DramaPrefs.getUnlockIndex(1001))
        assertEquals(setOf(1, 2, 3, 4, 5), DramaPrefs.getUnlockIndex(1002))
        assertFalse(DramaPrefs.isDetailSlideGuide())
        assertFalse(DramaPrefs.getNewUserRed())
        assertTrue(DramaPrefs.isFeedSlideGuide())

        // Removal works through an equal copy, not only the same instance.
        DramaPrefs.removeLike(DramaBean.copy(drama))
        DramaViewModel().unCollectDrama(drama)
        assertTrue(DramaPrefs.getLikeList().isEmpty())
        assertFalse(DramaPrefs.getCollectList().contains(drama))
    }

    @Test
    fun permissionIsAskedOnceADayPerScene() {
        assertTrue(PermissionRequestThrottle.isExpired("camera"))
        PermissionRequestThrottle.markRequested("camera")
        assertFalse(PermissionRequestThrottle.isExpired("camera"))
        assertTrue(PermissionRequestThrottle.isExpired("storage"))
        val prefs = PreferencesUtil.getPreferences(RuntimeEnvironment.getApplication())
        val day = 24 * 60 * 60 * 1000L
        // The time of the last request is kept under the scene name. One minute short of 24 hours
        // is not expired; one second past is.
        prefs.putLong("camera", System.currentTimeMillis() - day + 60_000)
        assertFalse(PermissionRequestThrottle.isExpired("camera"))
        prefs.putLong("camera", System.currentTimeMillis() - day - 1000)
        assertTrue(PermissionRequestThrottle.isExpired("camera"))
    }

    @Test
    fun lotteryIsBlockedInTheRegionRanges() {
        assertFalse(AdSwitch.isBlocked()) // no code set: the default 61
        // The checked values sit at the range edges. 17 and 24 are blocked while 16 and 25 are
        // not, and likewise 37 and 60 against 36 and 61. 1, 72 and 95 are blocked while their
        // neighbours are not.
        listOf(1, 17, 24, 37, 60, 72, 95).forEach {
            AreaCodeUtil.areaCode = "$it"
            assertTrue("$it", AdSwitch.isBlocked())
        }
        listOf(0, 2, 16, 25, 36, 61, 71, 73, 94, 96).forEach {
            AreaCodeUtil.areaCode = "$it"
            assertFalse("$it", AdSwitch.isBlocked())
        }
    }

    @Test
    fun statEventsReachTheReporter() {
        ShadowLog.clear()
        StatTracker.trackTitleBtnClick("Withdraw", "Close")
        // every key is hidden (blank), so the last value put stands for the event
        assertEquals(listOf(" {\"\":\"Close\"}"), ShadowLog.getLogsForTag("StatReporter").map { it.msg })
    }

    @Test
    fun delegatesGuardObserveAndVeto() {
        val changes = mutableListOf<String>()
        val holder = object {
            // Reading before the first write throws IllegalStateException, as asserted below.
            var id: Int by Delegates.notNull()
            var name: String by Delegates.observable("a") { p, old, new -> changes.add("${p.name} $old>$new") }
            var count: Int by Delegates.vetoable(0) { _, _, new -> new >= 0 }
        }
        assertThrows(IllegalStateException::class.java) { holder.id }
        holder.id = 4
        assertEquals(4, holder.id)
        holder.name = "b"
        assertEquals(listOf("name a>b"), changes)
        holder.count = 3
        holder.count = -1
        // The vetoed write of -1 leaves the earlier 3.
        assertEquals(3, holder.count)
    }
}
