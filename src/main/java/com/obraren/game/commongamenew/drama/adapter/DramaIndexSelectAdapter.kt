package com.obraren.game.commongamenew.drama.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.drama.data.DramaIndexItem

/**
 * The episodes of the episode select sheet: the current one is selected,
 * the ones not in the unlock set are shown locked.
 */
class DramaIndexSelectAdapter(
    list: MutableList<DramaIndexItem>,
    private var curIndex: Int,
    private val unlockSet: Set<Int>
) : BaseQuickAdapter<DramaIndexItem, BaseViewHolder>(R.layout.item_drama_index, list) {

    fun setCurIndex(index: Int) {
        curIndex = index
    }

    override fun convert(holder: BaseViewHolder, item: DramaIndexItem) {
        val locked = !unlockSet.contains(item.index)
        holder.setText(R.id.tv_index, item.index.toString())
        holder.setVisible(R.id.tv_lock, locked)
        holder.itemView.isSelected = item.index == curIndex
        holder.itemView.isActivated = locked
    }
}
