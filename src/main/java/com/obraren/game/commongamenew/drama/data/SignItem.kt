package com.obraren.game.commongamenew.drama.data

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A day of the sign-in list; itemType 1 is the seventh day.
 */
class SignItem : MultiItemEntity {
    override var itemType: Int = 0
    var day: Int = 0
    var isSign: Boolean = false
}
