// Stand-in for the drama-player SDK: the entry point that makes the drama and short-video widgets.
package com.bytedance.sdk.dp

object DPSdk {
    fun factory(): Factory = Factory

    object Factory {
        fun createDramaDetail(params: DPWidgetDramaDetailParams): IDPWidget = DPDramaFragment(params)
        fun createDraw(params: DPWidgetDrawParams): IDPWidget = DPDrawFragment(params)
    }
}
