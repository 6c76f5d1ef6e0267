/*
 * Binds a watch history row: the title, plus a label holding watchEpisode.
 */
package com.obraren.game.commongamenew.drama.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.StringDecoder
import com.obraren.game.commongamenew.drama.data.DramaRecordItem

/**
 * The watch history row: each drama with the episode last watched.
 */
class DramaListRecordAdapter(list: MutableList<DramaRecordItem>) :
    BaseQuickAdapter<DramaRecordItem, BaseViewHolder>(R.layout.item_drama_record, list) {

    override fun convert(holder: BaseViewHolder, item: DramaRecordItem) {
        holder.setText(R.id.tv_title, item.title)
        // watchEpisode sits between a decoded prefix and suffix; a record whose watchEpisode was
        // never set shows 0, the field's default.
        holder.setText(R.id.tv_episode, StringDecoder.decode("") + item.watchEpisode + StringDecoder.decode(""))
    }
}
