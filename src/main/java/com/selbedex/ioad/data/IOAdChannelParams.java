package com.selbedex.ioad.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One channel's part of the JSON config passed to loadAd; each key is named like its getter, but
 * the test-mode flag sits under textMode.
 */
public class IOAdChannelParams {
    private String appId;
    private String appKey;
    private boolean testMode;
    private String rewardedAdUnitId;
    private JSONArray rewardedAdUnitIdList;
    private int cacheNum;
    private int cacheFailReloadTimes;

    public IOAdChannelParams(JSONObject json) {
        this.appId = json.optString("appId");
        this.appKey = json.optString("appKey");
        this.testMode = json.optBoolean("textMode");
        this.rewardedAdUnitId = json.optString("rewardedAdUnitId");
        this.rewardedAdUnitIdList = json.optJSONArray("rewardedAdUnitIdList");
        this.cacheNum = json.optInt("cacheNum");
        this.cacheFailReloadTimes = json.optInt("cacheFailReloadTimes");
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public String getRewardedAdUnitId() {
        return rewardedAdUnitId;
    }

    public JSONArray getRewardedAdUnitIdList() {
        return rewardedAdUnitIdList;
    }

    public int getCacheNum() {
        return cacheNum;
    }

    public int getCacheFailReloadTimes() {
        return cacheFailReloadTimes;
    }
}
