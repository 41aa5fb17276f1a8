// Stand-in for the TopOn SDK's rewarded ad of one placement: it serves no real ad. A load succeeds
// when the SDK was started with an app id and key and the placement id isn't empty; a show plays
// the loaded ad at once. Callbacks are posted to the main looper, never made inside the call.
package com.anythink.c.b;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.b.k;
import com.anythink.core.b.m;

public class a {
    private final String placementId;
    private c listener;
    private boolean ready;

    public a(Context context, String placementId) {
        this.placementId = placementId;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Sets the listener. */
    public void a(c listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void a() {
        String error = k.startError();
        if (error == null && (placementId == null || placementId.isEmpty())) {
            error = "empty placement id";
        }
        String why = error;
        post(() -> {
            if (why == null) {
                ready = true;
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailed(new m(why));
            }
        });
    }

    /** Whether a loaded ad waits to be shown. */
    public boolean b() {
        return ready;
    }

    /** Shows the loaded ad, which is then used up. */
    public void a(Activity activity) {
        com.anythink.core.b.a info = new com.anythink.core.b.a();
        if (!ready) {
            post(() -> listener.onRewardedVideoAdPlayFailed(new m("no ad loaded"), info));
            return;
        }
        ready = false;
        post(() -> {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onReward(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onRewardedVideoAdClosed(info);
        });
    }
}
