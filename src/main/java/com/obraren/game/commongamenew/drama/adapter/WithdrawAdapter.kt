/*
 * Binds withdraw options for the withdraw page; selectPosition is public and is compared with each
 * row's data index.
 */
package com.obraren.game.commongamenew.drama.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.WithdrawItem

/**
 * The withdraw options of the withdraw page; the one at selectPosition is selected.
 */
class WithdrawAdapter(list: MutableList<WithdrawItem>, var selectPosition: Int) :
    BaseQuickAdapter<WithdrawItem, BaseViewHolder>(R.layout.item_withdraw, list) {

    override fun convert(holder: BaseViewHolder, item: WithdrawItem) {
        holder.setText(R.id.tv_amount, item.amount?.let { it + StringDecoder.decode("") })
        // Layout position minus header rows gives the data index; after selectPosition changes,
        // the caller must refresh the rows for the highlight to move.
        holder.itemView.isSelected = holder.layoutPosition - headerLayoutCount == selectPosition
    }
}
