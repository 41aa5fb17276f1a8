/*
 * Keeps a fixed number of cache slots (cacheNum) of SDK ad objects for each rewarded ad unit id.
 * Parallel lists record whether each slot is loading, whether it has failed, and how many reloads
 * it has used. loadAd rebuilds all the maps and starts every slot loading; each load arms a
 * 20-second timeout, and on failure or timeout tryReload retries up to cacheFailReloadTimes.
 * showAd plays the first slot that is neither loading nor failed, and closing an ad reloads its
 * slot. init must come before loadAd, and the listener from the latest showAd receives callbacks
 * from every slot.
 */
package com.selbedex.ioad.channel.topon.sub;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.anythink.c.b.c;
import com.anythink.core.b.m;
import com.selbedex.ioad.data.IOAdChannelParams;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.listener.IIOAdShowSelectListener;
import com.selbedex.ioad.service.IOAdManager;
import com.selbedex.ioad.type.ChannelType;
import com.selbedex.ioad.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TopOnRewardedAd {
    private static final String TAG = "IOAd";

    private Activity context;
    private IOAdChannelParams channelParams;
    private IIOAdLoadedListener adLoadedListener;
    /**
     * This field is replaced on each showAd call, and the callbacks of all slots report to
     * whichever listener was set last.
     */
    private IIOAdShowListener showListener;
    /**
     * The four maps share the same keys, and each list has cacheNum entries, so index j in every
     * map describes the same slot.
     */
    private HashMap<String, ArrayList<com.anythink.c.b.a>> rewardedAdId2ListMap;
    private HashMap<String, ArrayList<Boolean>> isLoadingId2ListMap;
    private HashMap<String, ArrayList<Boolean>> loadFailedId2ListMap;
    /**
     * Counts the retries made since the last successful load; it is reset to 0 on load and checked
     * against cacheFailReloadTimes in tryReload.
     */
    private HashMap<String, ArrayList<Integer>> reloadTimesId2ListMap;

    private void loadAllRewardedAd() {
        for (int i = 0; i < channelParams.getRewardedAdUnitIdList().length(); i++) {
            // opt returns Object, so a unit id list entry that is not a String fails this cast
            // with ClassCastException.
            String id = (String) channelParams.getRewardedAdUnitIdList().opt(i);
            // The capacity argument leaves the list empty, so the slots are added one by one below
            // before loadRewardedAd can call set on them. A duplicate id replaces the lists built
            // for its first occurrence and starts its slots loading again.
            rewardedAdId2ListMap.put(id, new ArrayList<com.anythink.c.b.a>(channelParams.getCacheNum()));
            isLoadingId2ListMap.put(id, new ArrayList<Boolean>(channelParams.getCacheNum()));
            loadFailedId2ListMap.put(id, new ArrayList<Boolean>(channelParams.getCacheNum()));
            reloadTimesId2ListMap.put(id, new ArrayList<Integer>(channelParams.getCacheNum()));
            for (int j = 0; j < channelParams.getCacheNum(); j++) {
                rewardedAdId2ListMap.get(id).add(j, null);
                reloadTimesId2ListMap.get(id).add(j, 0);
                isLoadingId2ListMap.get(id).add(j, false);
                loadFailedId2ListMap.get(id).add(j, false);
                // Example: with two ids and cacheNum 3, six loads start, one for each slot.
                loadRewardedAd(j, id);
            }
        }
    }

    /**
     * On the UI thread, builds a fresh SDK ad object for the slot, registers its callbacks, marks
     * the slot as loading, starts the request and arms a one-shot timer. Each call creates its own
     * Timer, whose thread ends when the timer is cancelled, either by the task itself or by a load
     * callback.
     */
    private void loadRewardedAd(int index, String posId) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Timer adFailTimer = new Timer();
                // marks the slot as failed if no load callback arrives in time
                TimerTask adFailTimerTask = new TimerTask() {
                    // The task runs on the Timer's own thread, so the debug toast is posted back
                    // to the UI thread.
                    public void run() {
                        adFailTimer.cancel();
                        isLoadingId2ListMap.get(posId).set(index, false);
                        loadFailedId2ListMap.get(posId).set(index, true);
                        Log.w(TAG, "init rewarded ad error: timeout");
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (IOAdManager.getInstance().getIOAdConfig().isDebug()) {
                                    Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_rewarded_ad_load_failed") + "init rewarded ad error: timeout", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // A timeout counts as a failure, so it uses the same retry budget as
                        // onRewardedVideoAdFailed.
                        tryReload(index, posId);
                    }
                };
                com.anythink.c.b.a rewardedAd = new com.anythink.c.b.a(context, posId);
                rewardedAd.a(new c() {
                    @Override
                    public void onReward(com.anythink.core.b.a entity) {
                        Log.d(TAG, "onReward");
                        showListener.callback();
                    }

                    @Override
                    public void onRewardedVideoAdPlayStart(com.anythink.core.b.a entity) {
                        Log.d(TAG, "onRewardedVideoAdPlayStart");
                        showListener.startShowCallback();
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(com.anythink.core.b.a entity) {
                        Log.d(TAG, "onRewardedVideoAdPlayEnd");
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(m errorMsg, com.anythink.core.b.a entity) {
                        Log.e(TAG, "onRewardedVideoAdPlayFailed:" + errorMsg.e());
                        // This is the same error code that show reports when the slot's readiness
                        // check fails.
                        showListener.errorAdCallback(5);
                    }

                    @Override
                    public void onRewardedVideoAdClosed(com.anythink.core.b.a entity) {
                        Log.d(TAG, "onADClose");
                        showListener.closeAdCallback();
                        // Closing reloads the same slot, so the cache refills after each ad is
                        // shown; loadRewardedAd marks the slot as loading again.
                        loadRewardedAd(index, posId);
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(com.anythink.core.b.a entity) {
                        Log.d(TAG, "onRewardedVideoAdPlayClicked");
                        showListener.onTouchAd(ChannelType.TOPON_AD.getChannelId());
                    }

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        isLoadingId2ListMap.get(posId).set(index, false);
                        loadFailedId2ListMap.get(posId).set(index, false);
                        // Resetting the count gives a slot that succeeds after some retries its
                        // full retry budget again for later failures.
                        reloadTimesId2ListMap.get(posId).set(index, 0);
                        Log.d(TAG, "init rewarded ad suc");
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (IOAdManager.getInstance().getIOAdConfig().isDebug()) {
                                        Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_rewarded_ad_load_success") + " type:" + ChannelType.TOPON_AD, Toast.LENGTH_SHORT).show();
                                    }
                                    adLoadedListener.onLoaded(ChannelType.TOPON_AD);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Cancelling here keeps the pending timeout from later marking a loaded
                        // slot as failed and reloading it.
                        adFailTimer.cancel();
                    }

                    @Override
                    public void onRewardedVideoAdFailed(m errorMsg) {
                        isLoadingId2ListMap.get(posId).set(index, false);
                        loadFailedId2ListMap.get(posId).set(index, true);
                        Log.d(TAG, "init rewarded ad error info:" + errorMsg.e());
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (IOAdManager.getInstance().getIOAdConfig().isDebug()) {
                                    Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_rewarded_ad_load_failed") + " type:" + ChannelType.TOPON_AD + " info:" + errorMsg.e(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // The timer is cancelled before the retry so that the failure and the
                        // timeout cannot both schedule a reload for this slot.
                        adFailTimer.cancel();
                        tryReload(index, posId);
                    }
                });
                // The slot is replaced and flagged as loading before the request starts, so showAd
                // skips it until a load callback clears the flag.
                rewardedAdId2ListMap.get(posId).set(index, rewardedAd);
                isLoadingId2ListMap.get(posId).set(index, true);
                loadFailedId2ListMap.get(posId).set(index, false);
                rewardedAd.a();
                // The timeout fires 20000 ms (20 s) after the request starts.
                adFailTimer.schedule(adFailTimerTask, 20000);
            }
        });
    }

    /**
     * On the UI thread, a(context) is called on the slot's object if its b() check is true.
     * Otherwise the slot is reloaded and code 5 is reported. Any exception, including one from a
     * missing id or slot, reports code 3.
     */
    private void show(int index, String posId) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (rewardedAdId2ListMap.get(posId).get(index).b()) {
                        rewardedAdId2ListMap.get(posId).get(index).a(context);
                    } else {
                        loadRewardedAd(index, posId);
                        showListener.errorAdCallback(5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showListener.errorAdCallback(3);
                }
            }
        });
    }

    /**
     * Retries only while the slot's count is below cacheFailReloadTimes, and increments the count
     * before loading. Example: with a limit of 2, a slot that keeps failing loads three times (the
     * first load plus two retries) and then stays failed; with a limit of 0 it never retries.
     */
    private void tryReload(int index, String posId) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reloadTimesId2ListMap.get(posId).get(index) < channelParams.getCacheFailReloadTimes()) {
                    reloadTimesId2ListMap.get(posId).set(index, reloadTimesId2ListMap.get(posId).get(index) + 1);
                    loadRewardedAd(index, posId);
                }
            }
        });
    }

    public void init(Activity context, IIOAdLoadedListener adLoadedListener) {
        this.context = context;
        this.adLoadedListener = adLoadedListener;
    }

    public void loadAd(IOAdChannelParams params) {
        channelParams = params;
        rewardedAdId2ListMap = new HashMap<>();
        isLoadingId2ListMap = new HashMap<>();
        loadFailedId2ListMap = new HashMap<>();
        reloadTimesId2ListMap = new HashMap<>();
        loadAllRewardedAd();
    }

    /**
     * Scans the slots of the default unit id in order and shows the first one that is neither
     * loading nor failed. showSuccess is called before the asynchronous show, so later play errors
     * arrive through the show listener, not through showFailed. If loadAd has not run, showFailed
     * is called at once.
     */
    public void showAd(IIOAdShowSelectListener selectListener, IIOAdShowListener listener) {
        showListener = listener;
        if (channelParams != null) {
            for (int j = 0; j < channelParams.getCacheNum(); j++) {
                // The default id must be one of the loaded ids, because its lists are looked up
                // without a null check.
                if (!isLoadingId2ListMap.get(channelParams.getRewardedAdUnitId()).get(j) && !loadFailedId2ListMap.get(channelParams.getRewardedAdUnitId()).get(j)) {
                    selectListener.showSuccess();
                    show(j, channelParams.getRewardedAdUnitId());
                    return;
                } else {
                    if (loadFailedId2ListMap.get(channelParams.getRewardedAdUnitId()).get(j) && reloadTimesId2ListMap.get(channelParams.getRewardedAdUnitId()).get(j) >= channelParams.getCacheFailReloadTimes()) {
                        // The reload count is not reset here. If this extra load fails, tryReload
                        // does not retry it, and each later showAd call makes only one more
                        // attempt.
                        loadRewardedAd(j, channelParams.getRewardedAdUnitId());
                    }
                }
            }
        }
        // The method also ends here after reloading exhausted slots, so a call that triggers
        // reloads still reports showFailed.
        selectListener.showFailed();
    }

    /**
     * Same scan as the default-id overload, but over the slots of the given id. The id must be one
     * that loadAd created lists for.
     */
    public void showAd(IIOAdShowSelectListener selectListener, IIOAdShowListener listener, String id) {
        showListener = listener;
        if (channelParams != null) {
            for (int j = 0; j < channelParams.getCacheNum(); j++) {
                if (!isLoadingId2ListMap.get(id).get(j) && !loadFailedId2ListMap.get(id).get(j)) {
                    selectListener.showSuccess();
                    show(j, id);
                    return;
                } else {
                    if (loadFailedId2ListMap.get(id).get(j) && reloadTimesId2ListMap.get(id).get(j) >= channelParams.getCacheFailReloadTimes()) {
                        loadRewardedAd(j, id);
                    }
                }
            }
        }
        selectListener.showFailed();
    }
}
