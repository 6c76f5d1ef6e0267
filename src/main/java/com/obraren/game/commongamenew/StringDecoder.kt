package com.obraren.game.commongamenew

/**
 * The app's own strings are kept hidden; this build hands back what it is given.
 */
object StringDecoder {

    fun decode(text: String): String = text
}
