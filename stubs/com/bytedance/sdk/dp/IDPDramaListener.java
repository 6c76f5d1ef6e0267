// Stand-in for the drama-player SDK: the drama widget's listener. The widget calls it as the player would;
// Java so that overrides with Map or MutableMap parameters both compile.
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPDramaListener {

    /** Handed to showAdIfNeeded; calling it plays the blocked episode. */
    public interface Callback {
        void onDramaRewardArrived();
    }

    public void showAdIfNeeded(DPDrama drama, Callback callback, Map<String, Object> map) {
    }

    public boolean isNeedBlock(DPDrama drama, int index, Map<String, Object> map) {
        return false;
    }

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
