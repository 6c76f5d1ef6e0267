// Stand-in for the business SDK's entry: the app's Application (set with init at start) and the SDK's settings.
package com.relax.game.business.api

import android.app.Application

class GameBusinessSdk {
    companion object {
        private var app: Application? = null

        /** Called by the app's Application at start. */
        fun init(application: Application) {
            app = application
        }

        fun getApplication(): Application = app ?: error("GameBusinessSdk.init was not called")

        /** Settings: skip every ad (read by ConfigHolder.shouldSkipAd). */
        @JvmStatic var shouldSkipAd = false

        /** Settings: the ad-off switch (AdSwitch.isEnabled reports it). */
        @JvmStatic var adOff = false

        /** Settings: the configured value ConfigHolder.currentValue gives. */
        @JvmStatic var currentValue = 0

        /** Settings: whether the SDK holds the ecpm (K.J()). */
        @JvmStatic var holdsEcpm = false
    }

    object K {
        fun J(): Boolean = holdsEcpm
    }
}
