// Stand-in for the ad SDK: the kinds of ad.
package com.polestar.core.adcore.global

enum class AdSourceType {
    REWARD_VIDEO, INTERSTITIAL, BANNER
}
