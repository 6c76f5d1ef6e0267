// Stand-in for the drama-player SDK: the short-video (draw) widget's listener, called as the player would.
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPDrawListener {

    public void onDPPageChange(int position, Map<String, Object> map) {
    }

    public void onDPVideoPlay(Map<String, Object> map) {
    }

    public void onDPVideoPause(Map<String, Object> map) {
    }

    public void onDPVideoContinue(Map<String, Object> map) {
    }

    public void onDPVideoCompletion(Map<String, Object> map) {
    }
}
