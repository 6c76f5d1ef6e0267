// Stand-in for the business SDK's area code: the code set here, or the caller's default when none is set.
package com.relax.game.business.util

import android.content.Context

object AreaCodeUtil {
    @JvmStatic var areaCode: String? = null

    fun getAreaCode(context: Context, default: String): String = areaCode ?: default
}
