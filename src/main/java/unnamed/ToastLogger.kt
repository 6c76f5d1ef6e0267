package unnamed

import android.util.Log

/**
 * Logs what the withdraw and WeChat flows tell the user
 */
object ToastLogger {

    fun log(msg: String) {
        Log.i("ToastLogger", msg)
    }
}
