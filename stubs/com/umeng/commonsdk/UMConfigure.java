// Stand-in for the Umeng analytics SDK's set-up; its back end is not here. preInit and init record
// the settings, and MobclickAgent logs events only after init.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "Umeng";
    private static String appKey;
    private static boolean initialised;

    private UMConfigure() {
    }

    public static void preInit(Context context, String key, String channel) {
        appKey = key;
        Log.d(TAG, "preInit key=" + key + " channel=" + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.d(TAG, "setLogEnabled " + enabled);
    }

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
        initialised = true;
        Log.d(TAG, "init key=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static void setProcessEvent(boolean processEvent) {
        Log.d(TAG, "setProcessEvent " + processEvent);
    }

    public static boolean isInit() {
        return initialised;
    }
}
