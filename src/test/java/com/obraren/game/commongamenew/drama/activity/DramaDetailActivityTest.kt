package com.obraren.game.commongamenew.drama.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obraren.game.commongamenew.MainActivity
import com.obraren.game.commongamenew.R
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DramaDetailActivityTest {

    @Before
    fun setUp() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        ShadowLog.stream = System.out
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openIntent(): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val list = main.findViewById<RecyclerView>(R.id.rcy_drama)
        println("list children ${list.childCount} items ${list.adapter?.itemCount}")
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        return shadowOf(main).nextStartedActivity
    }

    private fun dump(v: View, d: Int = 0) {
        if (v is TextView) println("  ".repeat(d) + (if (v.id != View.NO_ID) v.resources.getResourceEntryName(v.id) else "") + " '" + v.text + "' sel=" + v.isSelected + " vis=" + v.isShown)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1)
    }

    @Test
    fun explore() {
        val intent = openIntent()
        println("intent $intent extras ${intent.extras?.keySet()}")
        val c = Robolectric.buildActivity(DramaDetailActivity::class.java, intent).setup()
        val a = c.get()
        idle()
        dump(a.window.decorView)
        println("dialog " + ShadowDialog.getLatestDialog())
        a.findViewById<View>(R.id.btn_withdraw).performClick(); idle()
        println("dialog " + ShadowDialog.getLatestDialog())
        ShadowDialog.getLatestDialog()?.dismiss(); idle()
        a.findViewById<View>(R.id.tv_lottery_progress).performClick(); idle()
        println("dialog after lottery " + ShadowDialog.getLatestDialog())
        a.findViewById<View>(R.id.btn_collect).performClick(); idle()
        println("collect sel " + a.findViewById<View>(R.id.btn_collect).isSelected)
        try { a.findViewById<View>(R.id.btn_select).performClick(); idle() } catch (e: Throwable) { e.printStackTrace(System.out) }
        try { ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS) } catch (e: Throwable) { e.printStackTrace(System.out) }
        dump(a.window.decorView)
    }
}
