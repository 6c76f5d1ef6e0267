package unnamed

import com.relax.game.business.api.GameBusinessSdk

/**
 * The business SDK's settings that the ad and withdraw flows read.
 */
class ConfigHolder {

    companion object {

        fun shouldSkipAd(): Boolean = GameBusinessSdk.shouldSkipAd

        fun currentValue(): Int = GameBusinessSdk.currentValue
    }
}
