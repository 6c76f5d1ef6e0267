package com.obraren.game.commongamenew.drama.data

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * An item of the drama feed: itemType 0 and 1 are dramas of the two player sources, 2 is an ad.
 */
class DramaDetailItem(override var itemType: Int = 0) : DramaBean(), MultiItemEntity {

    fun isDrama(): Boolean {
        return itemType != 2
    }
}
