package com.obraren.game.commongamenew.drama.adapter

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obraren.game.commongamenew.R
import com.obraren.game.commongamenew.drama.data.DramaDetailItem

/**
 * The pages of the drama feed: dramas of either player source, and ads.
 * Each bound page is handed to the ConvertListener, which plays the current one.
 */
class DramaDetailAdapter(
    private val activity: Activity,
    private var curPosition: Int,
    list: MutableList<DramaDetailItem>,
    private val collectList: MutableList<DramaDetailItem>
) : BaseMultiItemQuickAdapter<DramaDetailItem, BaseViewHolder>(list) {

    interface ConvertListener {
        fun convert(position: Int, item: DramaDetailItem, view: View)
    }

    private var mConvertListener: ConvertListener? = null

    init {
        addItemType(0, R.layout.item_drama_detail)
        addItemType(1, R.layout.item_drama_detail)
        addItemType(2, R.layout.item_drama_ad)
    }

    fun setConvertListener(listener: ConvertListener) {
        mConvertListener = listener
    }

    fun getCurPosition(): Int {
        return curPosition
    }

    fun setCurPosition(position: Int) {
        curPosition = position
    }

    override fun convert(holder: BaseViewHolder, item: DramaDetailItem) {
        val position = holder.layoutPosition - headerLayoutCount
        if (item.isDrama()) {
            // The feed puts the player into the page's fragment_container by that id:
            // only the current page's container keeps it, every other page gets an id of its own.
            val container = holder.getView<FrameLayout>(R.id.fragment_container)
            container.id = if (position == curPosition) R.id.fragment_container else View.generateViewId()

            holder.setText(R.id.tv_title, item.title)
            val collected = collectList.contains(item)
            holder.getView<View>(R.id.btn_collect).isSelected = collected
        }
        mConvertListener?.convert(position, item, holder.itemView)
    }
}
