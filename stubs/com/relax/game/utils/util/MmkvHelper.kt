// Stand-in for the business SDK's MMKV helper: MMKV's native library doesn't load on the JVM, so SharedPreferences.
package com.relax.game.utils.util

import android.content.Context

object MmkvHelper {
    fun getMmkv(context: Context) = SpStore(context.getSharedPreferences("mmkv", Context.MODE_PRIVATE))
}
