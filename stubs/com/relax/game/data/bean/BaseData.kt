// Stand-in for the business SDK: the server's plain result (code and message).
package com.relax.game.data.bean

class BaseData(val code: Int = 0, val message: String? = null)
