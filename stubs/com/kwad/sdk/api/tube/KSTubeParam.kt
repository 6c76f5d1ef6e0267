// Stand-in for the second drama-player SDK: the tube page's settings.
package com.kwad.sdk.api.tube

/**
 * Nothing here reads these flags; the SDK's tube page acts on them.
 */
class KSTubeParam private constructor() {
    internal var disableUnlockTipDialog = false
    internal var disableAutoOpenPlayPage = false
    internal var disableShowTubePanelEntry = false

    fun setDisableUnLockTipDialog(disable: Boolean) = apply { disableUnlockTipDialog = disable }
    fun setDisableAutoOpenPlayPage(disable: Boolean) = apply { disableAutoOpenPlayPage = disable }
    fun setDisableShowTubePanelEntry(disable: Boolean) = apply { disableShowTubePanelEntry = disable }

    companion object {
        fun obtain() = KSTubeParam()
    }
}
