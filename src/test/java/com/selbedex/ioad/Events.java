package com.selbedex.ioad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selbedex.ioad.listener.IIOAdListener;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.type.ChannelType;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * What a caller's listeners hear, in order. IOAdManager is a singleton that inits once, so each test
 * class (a JVM of its own) inits it once, through init.
 */
public class Events extends ArrayList<String> implements IIOAdListener, IIOAdLoadedListener, IIOAdShowListener {
    static Activity activity;
    static final Events loaded = new Events();

    static void init(ChannelType... channels) {
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            IOAdPlatform.getInstance().init(activity, new IOAdParams(), new Events(), new ArrayList<>(Arrays.asList(channels)), loaded);
        }
        loaded.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject topOn(String appKey, int cacheNum, int cacheFailReloadTimes, String... unitIds) throws Exception {
        return new JSONObject().put("appId", "a1").put("appKey", appKey).put("rewardedAdUnitId", unitIds[0])
                .put("rewardedAdUnitIdList", new JSONArray(Arrays.asList(unitIds)))
                .put("cacheNum", cacheNum).put("cacheFailReloadTimes", cacheFailReloadTimes);
    }

    static JSONObject unity(String gameId) throws Exception {
        return new JSONObject().put("appId", gameId).put("rewardedAdUnitId", "rewardedVideo");
    }

    @Override public void onSuccess() { add("success"); }
    @Override public void onFailed(int errorCode) { add("failed:" + errorCode); }
    @Override public void onLoaded(ChannelType channelType) { add("loaded:" + channelType); }
    @Override public void callback() { add("reward"); }
    @Override public void startShowCallback() { add("start"); }
    @Override public void closeAdCallback() { add("close"); }
    @Override public void onSkip() { add("skip"); }
    @Override public void errorAdCallback(int errorCode) { add("error:" + errorCode); }
    @Override public void onTouchAd(int channelId) { add("touch:" + channelId); }
}
