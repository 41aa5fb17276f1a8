/*
 * Connects the TopOn rewarded-video channel to the IChannelManager contract by delegating to a
 * single TopOnRewardedAd. init stores the Activity, reports success to the caller at once, and
 * hands the loaded listener to the rewarded unit. loadAd then passes the debug flag, app id and
 * key to the SDK's k calls, requests permissions on the UI thread and starts filling the ad cache.
 * Ad subtypes other than REWARDED are ignored without calling either listener, so callers get no
 * showFailed for them.
 */
package com.selbedex.ioad.channel.topon;

import android.app.Activity;

import com.anythink.china.api.ATChinaSDKHandler;
import com.anythink.core.b.k;
import com.selbedex.ioad.channel.IChannelManager;
import com.selbedex.ioad.channel.topon.sub.TopOnRewardedAd;
import com.selbedex.ioad.data.IOAdChannelParams;
import com.selbedex.ioad.listener.IIOAdListener;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.listener.IIOAdShowSelectListener;
import com.selbedex.ioad.service.IOAdManager;
import com.selbedex.ioad.type.AdSubType;

public class TopOnAdManager implements IChannelManager {
    public Activity context;

    private TopOnRewardedAd rewardedAd = new TopOnRewardedAd();

    private void initUnits(IIOAdLoadedListener adLoadedListener) {
        rewardedAd.init(context, adLoadedListener);
    }

    @Override
    public void init(Activity context, IIOAdListener listener, IIOAdLoadedListener adLoadedListener) {
        this.context = context;
        // Success is reported synchronously, before initUnits runs and before any ad has loaded.
        listener.onSuccess();
        initUnits(adLoadedListener);
    }

    @Override
    public void loadAd(IOAdChannelParams params) {

        k.a(IOAdManager.getInstance().getIOAdConfig().isDebug());
        // context is set only by init, so loadAd must follow init.
        k.a(context,params.getAppId(), params.getAppKey());
        k.b(context);
        // The permission request is posted to the UI thread, and the ad loading below goes ahead
        // without waiting for it.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ATChinaSDKHandler.requestPermissionIfNecessary(context);
            }
        });

        // Each call rebuilds the rewarded unit's slot maps from these params, which discards any
        // earlier cache state.
        rewardedAd.loadAd(params);
    }

    @Override
    public void showAd(IIOAdShowSelectListener selectListener, IIOAdShowListener listener, AdSubType subType) {
        switch (subType){
            case REWARDED:
                rewardedAd.showAd(selectListener, listener);
                break;
            default:
                // only rewarded ads are served by this channel
                break;
        }
    }

    @Override
    public void showAd(IIOAdShowSelectListener selectListener, IIOAdShowListener listener, AdSubType subType, String adId) {
        switch (subType){
            case REWARDED:
                // The adId selects which unit's slots are scanned, instead of the default unit id
                // held in the params.
                rewardedAd.showAd(selectListener, listener, adId);
                break;
            default:
                // only rewarded ads are served by this channel
                break;
        }
    }
}
