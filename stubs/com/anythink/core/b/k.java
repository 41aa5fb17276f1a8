// Stand-in for the TopOn SDK's entry class, under the obfuscated name the code imports: the ad
// service can't be reached here. It keeps the app the SDK was started with, for the loads to check.
package com.anythink.core.b;

import android.content.Context;
import android.util.Log;

public class k {
    private static boolean logOn;
    private static String appId;
    private static String appKey;

    /** Turns the SDK's log on or off. */
    public static void a(boolean on) {
        logOn = on;
    }

    /** Starts the SDK for the given app. */
    public static void a(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    /** Logs whether the SDK was started. */
    public static void b(Context context) {
        if (logOn) {
            Log.i("anythink", "SDK started: " + (appId != null));
        }
    }

    /** Why an ad can't load from the app the SDK was started with; null when it can. */
    public static String startError() {
        if (appId == null) {
            return "SDK not started";
        }
        if (appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            return "empty app id or app key";
        }
        return null;
    }
}
