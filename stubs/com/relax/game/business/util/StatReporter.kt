// Stand-in for the business SDK's event reporter: logs each event and keeps nothing.
package com.relax.game.business.util

import android.util.Log
import org.json.JSONObject

object StatReporter {
    fun track(event: String, properties: JSONObject) {
        Log.d("StatReporter", "$event $properties")
    }
}
