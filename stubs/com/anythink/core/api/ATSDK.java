// Stand-in for the TopOn (AnyThink) ad SDK's entry point. The ad network is not here: init only
// records the app key, and the stand-in ads (ATStubAd) load only after it.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    static final String TAG = "TopOn";
    static String appKey;

    private ATSDK() {
    }

    public static void integrationChecking(Context context) {
        Log.d(TAG, "integrationChecking " + context.getPackageName());
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.d(TAG, "setNetworkLogDebug " + debug);
    }

    public static void init(Context context, String key, String secret) {
        appKey = key;
        Log.d(TAG, "init key=" + key);
    }
}
