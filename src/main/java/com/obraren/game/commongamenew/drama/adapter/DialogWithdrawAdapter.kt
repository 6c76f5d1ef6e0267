/*
 * Binds the withdraw option rows of the dialog and marks one row as selected by its index in the
 * data list.
 */
package com.obraren.game.commongamenew.drama.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.WithdrawItem

/**
 * The withdraw options of the withdraw dialog; the one at the select position is selected.
 */
class DialogWithdrawAdapter(list: MutableList<WithdrawItem>, private var selectPosition: Int) :
    BaseQuickAdapter<WithdrawItem, BaseViewHolder>(R.layout.item_withdraw, list) {

    fun setSelectPosition(position: Int) {
        // Only stores the index; the rows change once the caller refreshes the adapter.
        selectPosition = position
    }

    override fun convert(holder: BaseViewHolder, item: WithdrawItem) {
        holder.setText(R.id.tv_amount, item.amount?.let { it + StringDecoder.decode("") })
        // Subtracting the header rows turns the layout position into a data index, so with one
        // header the second row matches selectPosition 0.
        holder.itemView.isSelected = holder.layoutPosition - headerLayoutCount == selectPosition
    }
}
