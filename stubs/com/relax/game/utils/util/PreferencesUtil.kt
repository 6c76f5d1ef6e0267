// Stand-in for the business SDK's preferences helper, on SharedPreferences.
package com.relax.game.utils.util

import android.content.Context

object PreferencesUtil {
    fun getPreferences(context: Context) = SpStore(context.getSharedPreferences("preferences", Context.MODE_PRIVATE))
}
