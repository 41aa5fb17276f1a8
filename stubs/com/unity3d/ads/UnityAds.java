// Stand-in for the Unity Ads SDK: the ad service can't be reached here, and it serves no real ad.
// The placements configured for the game, on the network's dashboard, are read comma-separated
// from the system property unityads.placements; each becomes ready once the SDK is initialised.
// Callbacks are posted to the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> readyPlacements = new HashSet<>();
    private static boolean initialized;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        boolean ok = gameId != null && !gameId.isEmpty();
        initialized = ok;
        readyPlacements.clear();
        post(() -> {
            if (!ok) {
                for (IUnityAdsListener listener : listeners) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id");
                }
                return;
            }
            for (String placementId : System.getProperty("unityads.placements", "").split(",")) {
                if (!placementId.isEmpty()) {
                    readyPlacements.add(placementId);
                    for (IUnityAdsListener listener : listeners) {
                        listener.onUnityAdsReady(placementId);
                    }
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        boolean ready = isReady(placementId);
        post(() -> {
            for (IUnityAdsListener listener : listeners) {
                if (ready) {
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                } else {
                    listener.onUnityAdsFinish(placementId, FinishState.ERROR);
                }
            }
        });
    }
}
