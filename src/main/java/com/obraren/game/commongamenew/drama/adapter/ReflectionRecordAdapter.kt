/*
 * Binds a withdraw record row from the fields Gson filled in AllRecordBean.RecordItem.
 */
package com.obraren.game.commongamenew.drama.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.AllRecordBean

/**
 * The user's withdraw records: amount, time and description.
 */
class ReflectionRecordAdapter(list: MutableList<AllRecordBean.RecordItem>) :
    BaseQuickAdapter<AllRecordBean.RecordItem, BaseViewHolder>(R.layout.item_withdraw_record, list) {

    override fun convert(holder: BaseViewHolder, item: AllRecordBean.RecordItem) {
        // The Double amount is printed with toString, so 5 shows as 5.0 and 0.3 as 0.3, followed
        // by a decoded suffix.
        holder.setText(R.id.tv_amount, item.amount.toString() + StringDecoder.decode(""))
        holder.setText(R.id.tv_time, item.time)
        holder.setText(R.id.tv_desc, item.desc)
    }
}
