/*
 * Binds the sign-in days and picks the layout by itemType: 0 uses item_sign and 1 uses
 * item_sign_day7.
 */
package com.obraren.game.commongamenew.drama.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.SignItem

/**
 * The sign-in days; the seventh day has its own look, signed days are selected.
 */
class SignAdapter(list: MutableList<SignItem>) :
    BaseMultiItemQuickAdapter<SignItem, BaseViewHolder>(list) {

    init {
        addItemType(0, R.layout.item_sign)
        addItemType(1, R.layout.item_sign_day7)
    }

    override fun convert(holder: BaseViewHolder, item: SignItem) {
        holder.setText(R.id.tv_day, StringDecoder.decode("") + item.day + StringDecoder.decode(""))
        // isSign drives both the visibility of the state label and the row's selected state, so
        // the two always agree.
        holder.setVisible(R.id.tv_sign_state, item.isSign)
        holder.itemView.isSelected = item.isSign
    }
}
