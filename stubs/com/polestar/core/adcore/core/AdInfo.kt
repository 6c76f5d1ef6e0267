// Stand-in for the ad SDK: what a loaded ad tells about itself, under the SDK's own member names.
package com.polestar.core.adcore.core

import com.polestar.core.adcore.global.AdSourceType

class AdInfo internal constructor(private val sourceType: AdSourceType, private val ecpm: Double) {
    /** Whether showing this ad earns its reward. */
    fun jueshi(): Boolean = true

    /** The ad's source type. */
    fun juejin(): AdSourceType = sourceType

    /** The ad's ecpm. */
    fun laoying(): Double = ecpm

    /** An extra flag some ad sources report; none here. */
    fun taiyang(): Boolean? = null
}
