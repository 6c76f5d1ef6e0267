// Stand-in for the drama-player SDK: the listener for ads shown inside the short-video stream (none are shown here).
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPAdListener {

    public void onDPAdShow(Map<String, Object> map) {
    }
}
