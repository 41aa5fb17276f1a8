package com.selbedex.ioad.listener;

public interface IIOAdShowListener {
    /**
     * The reward is earned.
     */
    void callback();

    void startShowCallback();

    void closeAdCallback();

    void onSkip();

    void errorAdCallback(int errorCode);

    void onTouchAd(int channelId);
}
