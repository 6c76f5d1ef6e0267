// Stand-in for the drama-player SDK: a player widget (its fragment, episode choice, release);
// Java so that callers may write both widget.fragment and widget.getFragment().
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    void setCurrentDramaIndex(int index);

    void destroy();
}
