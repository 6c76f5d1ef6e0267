/*
 * Binds a grid with two cell types: type 0 cells show a prize amount and may be lit, while type 1,
 * the button cell, only gets its layout.
 */
package com.obraren.game.commongamenew.drama.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.LotteryItem

/**
 * The lottery grid: prizes around the centre button; the prize at the select position is lit.
 */
class LotteryAdapter(list: MutableList<LotteryItem>, private var selectPosition: Int) :
    BaseMultiItemQuickAdapter<LotteryItem, BaseViewHolder>(list) {

    init {
        addItemType(0, R.layout.item_lottery)
        addItemType(1, R.layout.item_lottery_button)
    }

    fun setSelectPosition(position: Int) {
        selectPosition = position
    }

    override fun convert(holder: BaseViewHolder, item: LotteryItem) {
        if (item.itemType == 0) {
            holder.setText(R.id.tv_amount, item.withdrawAmount?.let { it + StringDecoder.decode("") })
            // Compares the data index (layout position minus header rows) with selectPosition.
            // setSelectPosition alone does not redraw, so the lit cell moves only after the
            // adapter is refreshed.
            holder.itemView.isSelected = holder.layoutPosition - headerLayoutCount == selectPosition
        }
    }
}
