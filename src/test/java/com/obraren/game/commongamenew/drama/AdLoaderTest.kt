package com.obraren.game.commongamenew.drama

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.obraren.game.commongamenew.MainActivity
import com.obraren.game.commongamenew.drama.ad.AdLoader
import com.obraren.game.commongamenew.drama.dialog.AdLoadingDialog
import com.polestar.core.ext.AdWorkerExt
import com.relax.game.business.ad.AdManager
import com.relax.game.business.api.GameBusinessSdk
import com.relax.game.business.util.qishi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdLoaderTest {

    private lateinit var activity: Activity
    private val results = mutableListOf<String>()

    private val callback = object : AdLoader.AdCallback {
        override fun onSuccess(ecpm: Int?) { results.add("ok $ecpm") }
        override fun onFailed() { results.add("failed") }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    @After
    fun reset() {
        AdWorkerExt.failLoads = false
        GameBusinessSdk.shouldSkipAd = false
        GameBusinessSdk.holdsEcpm = false
        qishi.machi.qishi(0)
    }

    @Test
    fun rewardVideoLoadsBehindTheLoadingDialogAndRewardsWithItsEcpm() {
        AdLoader.loadVideoAd(activity, "video", callback)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is AdLoadingDialog && loading.isShowing)
        idle()
        assertFalse(loading.isShowing)
        assertEquals(listOf("ok 100"), results)
    }

    @Test
    fun rewardVideoSkipsRepeatsAndFailures() {
        GameBusinessSdk.shouldSkipAd = true
        AdLoader.loadVideoAd(activity, "rules", callback)
        assertEquals(listOf("ok null"), results)
        GameBusinessSdk.shouldSkipAd = false

        AdLoader.loadVideoAd(activity, "rules", callback)
        AdLoader.loadVideoAd(activity, "rules", callback)
        idle()
        assertEquals(listOf("ok null", "ok 100"), results)

        AdWorkerExt.failLoads = true
        AdLoader.loadVideoAd(activity, "rules", callback)
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        AdLoader.loadVideoAd(activity, "rules", callback)
        idle()
        assertEquals(listOf("ok null", "ok 100", "failed", "failed"), results)
    }

    @Test
    fun heldEcpmWinsOverTheAdsAndIsSetWhenNoneIsHeld() {
        GameBusinessSdk.holdsEcpm = true
        qishi.machi.qishi(250)
        AdLoader.loadVideoAd(activity, "held", callback)
        idle()
        qishi.machi.qishi(0)
        AdLoader.loadVideoAd(activity, "held", callback)
        idle()
        assertEquals(listOf("ok 250", "ok 100"), results)
        assertEquals(100, qishi.machi.leiting())
    }

    @Test
    fun cachedAdsAreShownAndTheirPositionFreed() {
        AdManager.preloadAd("cachedVideo", activity)
        AdManager.preloadAd("cachedAd", activity)
        idle()
        AdLoader.loadVideoAd(activity, "cachedVideo", callback)
        idle()
        AdLoader.loadVideoAd(activity, "cachedVideo", callback)
        idle()
        AdLoader.loadAd(activity, "cachedAd", callback)
        idle()
        AdLoader.loadAd(activity, "cachedAd", callback)
        idle()
        assertEquals(listOf("ok 100", "ok 100", "ok null", "ok null"), results)
    }

    @Test
    fun adIsSkippedOrShownOnLoadOncePerPosition() {
        GameBusinessSdk.shouldSkipAd = true
        AdLoader.loadAd(activity, "ad", callback)
        GameBusinessSdk.shouldSkipAd = false
        AdLoader.loadAd(activity, "ad", callback)
        AdLoader.loadAd(activity, "ad", callback)
        idle()
        AdWorkerExt.failLoads = true
        AdLoader.loadAd(activity, "ad", callback)
        idle()
        assertEquals(listOf("ok null", "ok null", "failed"), results)
    }

    @Test
    fun bannerFillsItsContainerAndEmptiesItOnClose() {
        val container = FrameLayout(activity).apply { visibility = View.GONE }
        AdLoader.loadBannerAd(activity, container, "banner")
        idle()
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(1, container.childCount)
        // the stand-in's banner never closes: its close event, as the SDK would send it
        AdLoader.BannerAdListener("banner", activity, null, container, null).onAdClosed()
        assertEquals(View.GONE, container.visibility)
        assertEquals(0, container.childCount)
    }
}
