// Stand-in for the Umeng analytics SDK's event API: logs under the tag "Umeng" once UMConfigure.init
// has run, and drops events before.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    private static final String TAG = "Umeng";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String event) {
        Log.d(TAG, UMConfigure.isInit() ? "event " + event : "dropped, not initialised: " + event);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }
}
