// Stand-in for the business SDK's key-value stores (MMKV and preferences), backed by SharedPreferences.
package com.relax.game.utils.util

import android.content.SharedPreferences

/**
 * Each put applies its own SharedPreferences edit, so later reads see the value at once while the
 * disk write happens later.
 */
class SpStore internal constructor(private val sp: SharedPreferences) {
    fun getBoolean(key: String, default: Boolean) = sp.getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun getString(key: String, default: String?): String? = sp.getString(key, default)
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()
    fun getInt(key: String, default: Int) = sp.getInt(key, default)
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    fun getLong(key: String, default: Long) = sp.getLong(key, default)
    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
}
