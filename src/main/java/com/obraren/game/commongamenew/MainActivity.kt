/*
 * Runs the bottom tab bar: each tab view selects its own index, and selectTab hides the shown
 * fragment, then shows the chosen one or creates it in main_container. Fragments stay in a
 * four-slot array and are only hidden, never removed, so each keeps its state across switches.
 * Other screens can switch tabs by posting an EventMessage with code 1000 on EventBus, and the
 * message's value is the tab index.
 */
package com.obraren.game.commongamenew

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.obraren.game.commongamenew.activity.BaseActivity
import com.obraren.game.commongamenew.drama.fragment.DramaFeedFragment
import com.obraren.game.commongamenew.drama.fragment.DramaFragment
import com.obraren.game.commongamenew.drama.fragment.EarnFragment
import com.obraren.game.commongamenew.drama.fragment.VideoFragment
import com.obraren.game.commongamenew.drama.model.LotteryViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.EventMessage

/**
 * The launcher: four tabs shown and hidden in one container, each added when first chosen.
 */
class MainActivity : BaseActivity(R.layout.activity_main) {

    private val mTabViews = mutableListOf<View>()
    private val mFragments = arrayOfNulls<Fragment>(4)
    /**
     * -1 means no tab is shown yet, so the first selectTab call finds nothing to hide.
     */
    private var mCurrentTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listOf(R.id.tab_drama, R.id.tab_feed, R.id.tab_video, R.id.tab_earn).forEachIndexed { index, id ->
            val tab = findViewById<View>(id)
            tab.setOnClickListener { selectTab(index) }
            mTabViews.add(tab)
        }
        selectTab(0)
        // the tabs' lottery buttons share this progress
        ViewModelProvider(this).get(LotteryViewModel::class.java).requestLotteryProgressData()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so the bus no longer keeps a reference to this
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: EventMessage) {
        if (message.code == 1000) {
            selectTab(message.value)
        }
    }

    fun selectTab(index: Int) {
        // Ignores a tap on the current tab and any index outside 0..3, such as a bad event value.
        if (index == mCurrentTab || index !in mFragments.indices) return
        val transaction = supportFragmentManager.beginTransaction()
        mFragments.getOrNull(mCurrentTab)?.let { transaction.hide(it) }
        val fragment = mFragments[index]
        if (fragment == null) {
            val created = when (index) {
                0 -> DramaFragment()
                1 -> DramaFeedFragment()
                2 -> VideoFragment()
                else -> EarnFragment()
            }
            mFragments[index] = created
            transaction.add(R.id.main_container, created)
        } else {
            transaction.show(fragment)
        }
        // Runs the transaction at once, so the fragment is attached before the tab state below
        // changes; allowing state loss lets it run even after the state is saved.
        transaction.commitNowAllowingStateLoss()
        mTabViews.forEachIndexed { i, view -> view.isSelected = i == index }
        mCurrentTab = index
    }
}
