// Stand-in for TopOn's Toutiao (Pangle) adapter set-up: records the direct-download switch.
package com.anythink.network.toutiao;

import android.util.Log;

public class TTATInitManager {
    private static final TTATInitManager instance = new TTATInitManager();
    private boolean openDirectDownload = true;

    public static TTATInitManager getInstance() {
        return instance;
    }

    /**
     * This is fixed text here, where TopOn's adapter reports the Pangle SDK version.
     */
    public String getNetworkVersion() {
        return "stand-in";
    }

    public void setIsOpenDirectDownload(boolean open) {
        openDirectDownload = open;
        Log.d("TopOn", "Toutiao direct download " + openDirectDownload);
    }
}
