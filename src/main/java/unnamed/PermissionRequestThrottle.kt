/*
 * Keeps, per permission-scene key, the time of the last request in the app's preferences and
 * reports whether more than 24 hours have passed since then. Calling isExpired before asking and
 * markRequested afterwards holds each scene to one request per 24 hours.
 */
package unnamed

import com.relax.game.business.api.GameBusinessSdk
import com.relax.game.utils.util.PreferencesUtil

/**
 * 权限请求一天一次的节流控制
 */
object PermissionRequestThrottle {

    // 24小时，毫秒
    private const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L

    /**
     * 读取指定权限请求的上次请求时间
     */
    private fun readTimestamp(permissionScene: String): Long {
        val sp = PreferencesUtil.getPreferences(GameBusinessSdk.Companion.getApplication())
        // A scene never marked reads as 0, so its first isExpired check returns true.
        return sp.getLong(permissionScene, 0L)
    }

    /**
     * 判断是否过期（距上次请求超过 24 小时）
     *
     * @param permissionScene 权限场景标识
     * @return true 表示距上次请求已超过 24 小时
     */
    fun isExpired(permissionScene: String): Boolean {
        val lastRequestTime = readTimestamp(permissionScene)
        val currentTime = System.currentTimeMillis()
        // The comparison is strict, so exactly 24 hours after is not yet expired; if the clock has
        // moved back the difference is negative and the result is false.
        return currentTime - lastRequestTime > ONE_DAY_MILLIS
    }

    /**
     * 标记权限已请求（记录当前时间）
     *
     * @param permissionScene 权限场景标识
     */
    fun markRequested(permissionScene: String) {
        val sp = PreferencesUtil.getPreferences(GameBusinessSdk.Companion.getApplication())
        sp.putLong(permissionScene, System.currentTimeMillis())
    }
}
