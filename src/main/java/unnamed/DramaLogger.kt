/*
 * Sends debug messages to Logcat under the caller's tag.
 */
package unnamed

import android.util.Log

object DramaLogger {

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
