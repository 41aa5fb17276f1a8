package com.selbedex.ioad.channel;

import android.app.Activity;

import com.selbedex.ioad.data.IOAdChannelParams;
import com.selbedex.ioad.listener.IIOAdListener;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.listener.IIOAdShowSelectListener;
import com.selbedex.ioad.type.AdSubType;

/**
 * One ad network. IOAdManager creates it by class name, so it needs a public no-arg constructor.
 */
public interface IChannelManager {
    void init(Activity context, IIOAdListener listener, IIOAdLoadedListener adLoadedListener);

    void loadAd(IOAdChannelParams params);

    void showAd(IIOAdShowSelectListener selectListener, IIOAdShowListener listener, AdSubType subType);

    void showAd(IIOAdShowSelectListener selectListener, IIOAdShowListener listener, AdSubType subType, String adId);
}
