// Stand-in for the TopOn SDK's rewarded ad listener.
package com.anythink.c.b;

import com.anythink.core.b.a;
import com.anythink.core.b.m;

public interface c {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(m errorMsg);

    void onRewardedVideoAdPlayStart(a entity);

    void onRewardedVideoAdPlayEnd(a entity);

    void onRewardedVideoAdPlayFailed(m errorMsg, a entity);

    void onRewardedVideoAdClosed(a entity);

    void onReward(a entity);

    void onRewardedVideoAdPlayClicked(a entity);
}
