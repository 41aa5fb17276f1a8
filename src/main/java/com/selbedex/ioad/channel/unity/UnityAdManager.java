/*
 * Adapts the Unity Ads SDK to the channel interface. init stores the activity and loaded listener
 * and registers one SDK listener, loadAd initializes the SDK with the app id and test flag, and
 * showAd plays a rewarded placement. Results arrive later through the inner listener, which reads
 * the params and show listener saved by those earlier calls. So loadAd must come before readiness
 * reports, and a show must come before start and finish events.
 */
package com.selbedex.ioad.channel.unity;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.selbedex.ioad.channel.IChannelManager;
import com.selbedex.ioad.data.IOAdChannelParams;
import com.selbedex.ioad.listener.IIOAdListener;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.listener.IIOAdShowSelectListener;
import com.selbedex.ioad.type.AdSubType;
import com.selbedex.ioad.type.ChannelType;

public class UnityAdManager implements IChannelManager {
    public  Activity context;
    private IIOAdLoadedListener adLoadedListener;
    private IOAdChannelParams channelParams;
    private IIOAdShowListener showListener;

    public UnityAdManager() {
    }

    /**
     * Stores the show listener first because the start and finish events for this play arrive
     * later through the SDK listener. An SDK that is not initialized, or a placement that is not
     * ready, reports showFailed so the caller can try another channel.
     */
    private void show(IIOAdShowSelectListener selectListener, IIOAdShowListener showListener, String placementId) {
        this.showListener = showListener;

        if (UnityAds.isInitialized() == false || UnityAds.isReady(placementId) == false) { // 判断广告是否就绪
            selectListener.showFailed();
            return;
        }
        // Selection is reported before the SDK call, so the caller records this channel as the
        // showing one first.
        selectListener.showSuccess();
        UnityAds.show(context, placementId);
    }

    @Override
    public void init(Activity context, IIOAdListener initInterface, IIOAdLoadedListener adLoadedListener) {
        this.context = context;
        this.adLoadedListener = adLoadedListener;
        // Success is reported at once; the SDK itself is only initialized later, in loadAd.
        UnityAds.addListener(new UnityAdsListener());
        initInterface.onSuccess();
    }

    @Override
    public void loadAd(IOAdChannelParams params) {
        this.channelParams = params;

        UnityAds.initialize(
                context,
                params.getAppId(),
                params.isTestMode()
        );
    }

    @Override
    public void showAd(IIOAdShowSelectListener selectListener, IIOAdShowListener showListener, AdSubType adSubType) {
        // Only REWARDED is handled; any other subtype calls neither select callback.
        switch (adSubType) {
            case REWARDED:
                // Before loadAd has stored params, the placement id passed on is null.
                show(selectListener, showListener, this.channelParams == null ? null : this.channelParams.getRewardedAdUnitId());
                break;
        }
    }

    @Override
    public void showAd(IIOAdShowSelectListener selectListener, IIOAdShowListener showListener, AdSubType adSubType, String placement) {
        switch (adSubType) {
            case REWARDED:
                show(selectListener, showListener, placement);
                break;
        }
    }

    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            // Only the rewarded placement counts as loaded; readiness of other placements is
            // ignored.
            if (placementId.equals(channelParams.getRewardedAdUnitId())) {
                adLoadedListener.onLoaded(ChannelType.UNITY_AD);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            // Failures in the start callback, including a show listener that was never set, are
            // logged rather than thrown back into the SDK.
            try {
                showListener.startShowCallback();
            } catch (Exception e) {
                Log.w("IOAd", e.getMessage());
            }
        }

        /**
         * Maps the SDK finish state onto the show listener: completion calls callback, a skip
         * calls onSkip, and a playback error reports code 3.
         */
        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (finishState.equals(UnityAds.FinishState.COMPLETED)) { // 成功
                showListener.callback();

            } else if (finishState.equals(UnityAds.FinishState.SKIPPED)) { //跳过
                showListener.onSkip();

            } else if (finishState.equals(UnityAds.FinishState.ERROR)) { // 播放出错
                showListener.errorAdCallback(3);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            Log.e("IOAd", unityAdsError+ " " + message);
        }
    }
}
