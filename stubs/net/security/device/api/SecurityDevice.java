// Stand-in for the Aliyun anti-fraud service; the service is not here. init answers 10000 for a
// non-empty key and an error code for an empty one; getSession gives null before init, a fresh
// token with code 10000 after a good init, and the error code after a bad one.
package net.security.device.api;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class SecurityDevice {
    private static final int SUCCESS = 10000;
    private static final int ERROR_APP_KEY = 10002;
    private static final SecurityDevice instance = new SecurityDevice();
    private Integer initCode;

    private SecurityDevice() {
    }

    public static SecurityDevice getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, SecurityInitListener listener) {
        initCode = appKey == null || appKey.isEmpty() ? ERROR_APP_KEY : SUCCESS;
        Log.d("Aliyun", "init code=" + initCode);
        listener.onInitFinish(initCode);
    }

    public SecuritySession getSession() {
        if (initCode == null) {
            return null;
        }
        SecuritySession session = new SecuritySession();
        session.code = initCode;
        if (initCode == SUCCESS) {
            session.session = UUID.randomUUID().toString();
        }
        return session;
    }
}
