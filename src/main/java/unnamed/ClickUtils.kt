package unnamed

import android.os.SystemClock

object ClickUtils {

    private const val MIN_INTERVAL = 500L
    private var lastClickTime = 0L

    /**
     * true when called again within [MIN_INTERVAL] ms of the last accepted click
     */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }
}
