// Stand-in for the business SDK's density helper: dp to pixels.
package com.relax.game.utils.util

import android.content.Context

object DensityUtil {
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
