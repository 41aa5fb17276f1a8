package com.selbedex.ioad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.selbedex.ioad.data.IOAdConfig;
import com.selbedex.ioad.type.AdSubType;
import com.selbedex.ioad.type.ChannelType;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopOnChannelTest {
    private final IOAdPlatform platform = IOAdPlatform.getInstance();
    private final Events events = new Events();

    @Before
    public void init() {
        Events.init(ChannelType.TOPON_AD);
    }

    private void load(JSONObject topOn) throws Exception {
        platform.loadAd(new JSONObject().put("TOPON_AD", topOn));
        Events.idle();
    }

    @Test
    public void loadKeepsCacheNumSlotsPerUnitId() throws Exception {
        load(Events.topOn("k1", 2, 0, "u1", "u2"));
        assertEquals(Collections.nCopies(4, "loaded:TOPON_AD"), Events.loaded);
    }

    @Test
    public void failedSlotIsRetriedCacheFailReloadTimesThenStaysFailed() throws Exception {
        platform.setDebug(true);
        load(Events.topOn("", 2, 2, "u1"));
        assertEquals(2 * (1 + 2), ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(Events.activity.getString(R.string.a_rewarded_ad_load_failed)));
        assertEquals(List.of(), Events.loaded);

        // the show restarts each spent slot once, and a failure then isn't retried
        platform.showAd(events, AdSubType.REWARDED);
        Events.idle();
        assertEquals(List.of("error:1"), events);
        assertEquals(2 * (1 + 2) + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void debugShowsLoadToastsOnlyWhenOn() throws Exception {
        platform.setDebug(false);
        load(Events.topOn("k1", 1, 0, "u1"));
        assertEquals(0, ShadowToast.shownToastCount());

        platform.setDebug(true);
        load(Events.topOn("k1", 1, 0, "u1"));
        assertEquals(Events.activity.getString(R.string.a_rewarded_ad_load_success) + " type:TOPON_AD", ShadowToast.getTextOfLatestToast());

        // a_params without IS_DEBUG means off
        assertFalse(new IOAdConfig(new IOAdParams(), new Properties()).isDebug());
    }

    @Test
    public void showPlaysTheDefaultUnitAndLoadsItsSlotAgain() throws Exception {
        load(Events.topOn("k1", 1, 0, "u1"));
        Events.loaded.clear();

        platform.showAd(events, AdSubType.REWARDED);
        Events.idle();
        assertEquals(List.of("start", "reward", "close"), events);
        assertEquals(ChannelType.TOPON_AD, platform.getTheShowingChannelType());
        assertEquals(List.of("loaded:TOPON_AD"), Events.loaded);
    }

    @Test
    public void showOfAChosenUnitIdPlaysFromThatUnitsSlots() throws Exception {
        load(Events.topOn("k1", 1, 0, "u1", "u2"));

        // u1's only ad is used up; were the id ignored, its slot would give error 5
        platform.showAd(events, AdSubType.REWARDED);
        platform.showAd(events, AdSubType.REWARDED, "u2");
        Events.idle();
        assertEquals(List.of("start", "reward", "close", "start", "reward", "close"), events);
    }

    @Test
    public void everyShowWithoutNetworkGivesSixAndAToast() {
        shadowOf((ConnectivityManager) Events.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        platform.showAd(events, AdSubType.REWARDED);
        platform.showAd(ChannelType.TOPON_AD, events, AdSubType.REWARDED);
        platform.showAd(events, AdSubType.REWARDED, "u1");
        assertEquals(List.of("error:6", "error:6", "error:6"), events);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(Events.activity.getString(R.string.a_no_network), ShadowToast.getTextOfLatestToast());
    }
}
