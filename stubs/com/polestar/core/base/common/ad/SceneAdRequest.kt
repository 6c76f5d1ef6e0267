// Stand-in for the ad SDK: a request for the ad of one position.
package com.polestar.core.base.common.ad

class SceneAdRequest(val position: String)
