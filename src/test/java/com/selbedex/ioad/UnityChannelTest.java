package com.selbedex.ioad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selbedex.ioad.type.AdSubType;
import com.selbedex.ioad.type.ChannelType;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityChannelTest {
    private final IOAdPlatform platform = IOAdPlatform.getInstance();
    private final Events events = new Events();

    @Before
    public void init() {
        Events.init(ChannelType.TOPON_AD, ChannelType.UNITY_AD);
        System.setProperty("unityads.placements", "rewardedVideo,other");
    }

    private void load(JSONObject config) {
        platform.loadAd(config);
        Events.idle();
        Events.loaded.clear();
    }

    @Test
    public void loadAnnouncesTheRewardedPlacementOnly() throws Exception {
        // with an empty game id nothing loads, and a ready TopOn is no fallback for a chosen channel
        platform.loadAd(new JSONObject().put("TOPON_AD", Events.topOn("k1", 1, 0, "u1")).put("UNITY_AD", Events.unity("")));
        Events.idle();
        assertEquals(List.of("loaded:TOPON_AD"), Events.loaded);
        platform.showAd(ChannelType.UNITY_AD, events, AdSubType.REWARDED);
        Events.idle();
        assertEquals(List.of("error:1"), events);
        assertNull(platform.getTheShowingChannelType());

        Events.loaded.clear();
        platform.loadAd(new JSONObject().put("UNITY_AD", Events.unity("g1")));
        Events.idle();
        assertEquals(List.of("loaded:UNITY_AD"), Events.loaded);
    }

    @Test
    public void showOnUnityPlaysAndRewards() throws Exception {
        load(new JSONObject().put("UNITY_AD", Events.unity("g1")));

        platform.showAd(ChannelType.UNITY_AD, events, AdSubType.REWARDED);
        Events.idle();
        assertEquals(List.of("start", "reward"), events);
        assertEquals(ChannelType.UNITY_AD, platform.getTheShowingChannelType());
    }

    @Test
    public void showOfAChosenPlacementPlaysItInsteadOfTheDefault() throws Exception {
        System.setProperty("unityads.placements", "other");
        load(new JSONObject().put("UNITY_AD", Events.unity("g1")));
        platform.setChannelProportion(Map.of(ChannelType.TOPON_AD.getChannelId(), 0, ChannelType.UNITY_AD.getChannelId(), 1));

        platform.showAd(events, AdSubType.REWARDED, "other");
        Events.idle();
        assertEquals(List.of("start", "reward"), events);
        assertEquals(ChannelType.UNITY_AD, platform.getTheShowingChannelType());
    }

    @Test
    public void weightsPickTheWeightedChannelFirst() throws Exception {
        load(new JSONObject().put("TOPON_AD", Events.topOn("k1", 1, 0, "u1")).put("UNITY_AD", Events.unity("g1")));

        int topOn = ChannelType.TOPON_AD.getChannelId();
        int unity = ChannelType.UNITY_AD.getChannelId();
        for (Map<Integer, Integer> weights : List.of(Map.of(topOn, 0, unity, 1), Map.of(topOn, 1, unity, 0))) {
            platform.setChannelProportion(weights);
            ChannelType weighted = weights.get(topOn) == 1 ? ChannelType.TOPON_AD : ChannelType.UNITY_AD;
            for (int i = 0; i < 8; i++) {
                platform.showAd(events, AdSubType.REWARDED);
                Events.idle();
                assertEquals(weighted, platform.getTheShowingChannelType());
            }
        }
    }
}
