/*
 * Lists the dramas of one tab. initView sets up the recycler and a click that opens
 * DramaDetailActivity with the tapped DramaBean. initData copies that tab's list from
 * DramaDataCache.dramaMap into this fragment's own list. BaseFragment calls initView before
 * initData, which matters here because initData uses mAdapter.
 */
package com.obraren.game.commongamenew.drama.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.activity.DramaDetailActivity
import com.obraren.game.commongamenew.drama.adapter.DramaListAdapter
import com.obraren.game.commongamenew.drama.data.DramaBean
import unnamed.DramaDataCache

/**
 * The dramas of one top tab of the Drama tab; a tap opens the drama.
 */
class DramaListFragment(private val tabName: String, delay: Boolean? = false) :
    BaseFragment(R.layout.fragment_drama_list, delay) {

    /**
     * The adapter's backing list belongs to the fragment and is filled by copying. Cache changes
     * made after initData do not appear here.
     */
    private val mDramaList = mutableListOf<DramaBean>()
    private lateinit var mAdapter: DramaListAdapter

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rcy_drama)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = DramaListAdapter(mDramaList)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val intent = Intent(requireContext(), DramaDetailActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), adapter.getItem(position) as DramaBean)
            startActivity(intent)
        }
    }

    override fun initData() {
        mDramaList.clear()
        // A tab name missing from the map leaves the list empty instead of throwing.
        mDramaList.addAll(DramaDataCache.dramaMap[tabName] ?: mutableListOf())
        mAdapter.notifyDataSetChanged()
    }
}
