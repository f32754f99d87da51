// Stand-in for the Rangers (AppLog) analytics SDK; its back end is not here. init records the
// config; events are logged under the tag "Rangers" once initialised and dropped before.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;

public class AppLog {
    private static final String TAG = "Rangers";
    private static InitConfig config;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init " + initConfig);
    }

    public static void onEventV3(String event) {
        log(config == null ? "dropped, not initialised: " + event : "event " + event);
    }

    public static void onPause(Context context) {
        log("onPause");
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    /** Hands the observer this device's OAID once AppLog is initialised. */
    public static void setOaidObserver(IOaidObserver observer) {
        if (config == null) {
            log("no OAID, not initialised");
            return;
        }
        observer.onOaidLoaded(new IOaidObserver.Oaid(MdidSdkHelper.DEVICE.getOAID()));
    }

    private static void log(String message) {
        Log.d(TAG, message);
        if (config != null && config.logger != null) {
            config.logger.log(message, null);
        }
    }
}
