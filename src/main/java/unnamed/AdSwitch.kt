package unnamed

import com.relax.game.business.api.GameBusinessSdk

object AdSwitch {

    /** the business SDK's ad-off switch: while it is on, no reward ad is shown */
    fun isEnabled(): Boolean = GameBusinessSdk.adOff

    /** the lottery is closed in the regions that RegionChecker names */
    fun isBlocked(): Boolean = RegionChecker.isBlockedRegion(GameBusinessSdk.getApplication())
}
