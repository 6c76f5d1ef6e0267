package com.obraren.game.commongamenew.drama.data

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A cell of the lottery grid: type 1 is the centre button, the others are prizes.
 */
class LotteryItem(var type: Int = 0) : MultiItemEntity {
    var withdrawAmount: String? = null

    override val itemType: Int
        get() = if (type == 1) 1 else 0
}
