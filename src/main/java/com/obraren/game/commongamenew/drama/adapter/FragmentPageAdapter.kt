/*
 * Feeds a ViewPager2 from a fixed list: the count is the list size, and each position returns the
 * fragment already at that index rather than a new one.
 */
package com.obraren.game.commongamenew.drama.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages of a ViewPager2, one fragment each.
 */
class FragmentPageAdapter(fragment: Fragment, private val list: List<Fragment>) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        return list[position]
    }
}
