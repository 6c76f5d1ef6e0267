/*
 * Binds a drama row: the title, plus a label built around the total episode count.
 */
package com.obraren.game.commongamenew.drama.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.DramaBean

/**
 * A list of dramas: title and episode count.
 */
class DramaListAdapter(list: MutableList<DramaBean>) :
    BaseQuickAdapter<DramaBean, BaseViewHolder>(R.layout.item_drama_list, list) {

    override fun convert(holder: BaseViewHolder, item: DramaBean) {
        holder.setText(R.id.tv_title, item.title)
        // total sits between two decoded strings; for example, total 80 gives the prefix, then 80,
        // then the suffix.
        holder.setText(R.id.tv_desc, StringDecoder.decode("") + item.total + StringDecoder.decode(""))
    }
}
