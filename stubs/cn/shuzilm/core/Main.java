// Stand-in for the DU device-id service; the service is not here. init records the key; then
// getQueryID answers with this install's id (made once, then kept) and getOpenAnmsID with the
// device's OAID. Before init neither answers.
package cn.shuzilm.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.UUID;

public class Main {
    private static final String TAG = "DU";
    private static final String QUERY_ID = UUID.randomUUID().toString().replace("-", "");
    private static String key;

    private Main() {
    }

    public static void init(Context context, String duKey) {
        key = duKey;
        Log.d(TAG, "init key=" + duKey);
    }

    public static void getQueryID(Context context, String channel, String message, int flag, Listener listener) {
        answer("getQueryID channel=" + channel, QUERY_ID, listener);
    }

    public static void getOpenAnmsID(Context context, Listener listener) {
        answer("getOpenAnmsID", MdidSdkHelper.DEVICE.getOAID(), listener);
    }

    private static void answer(String call, String id, Listener listener) {
        if (key == null) {
            Log.d(TAG, call + ": not initialised, no id");
            return;
        }
        Log.d(TAG, call + " -> " + id);
        listener.handler(id);
    }
}
