package com.obraren.game.commongamenew.drama.data

/**
 * An episode in the episode select sheet.
 */
class DramaIndexItem(val index: Int)
