// Stand-in for TopOn's splash (see ATStubAd): shown in the given container, it dismisses itself
// after its countdown.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.ATStubAd;
import com.anythink.core.api.AdError;

public class ATSplashAd extends ATStubAd {
    private final ATSplashAdListener listener;

    /**
     * requestInfo and fetchAdTimeout are ignored here, while TopOn caps the load at the timeout
     * and falls back to the request's ad source.
     */
    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo,
                      ATSplashAdListener listener, int fetchAdTimeout) {
        super(placementId);
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public void show(Activity activity, final ViewGroup container) {
        final View view = placeholder(activity);
        container.addView(view);
        play(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
            }
        });
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoaded();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onNoAdError(error);
    }

    @Override
    protected void onStarted() {
        listener.onAdShow(info);
    }

    @Override
    protected void onClicked() {
        listener.onAdClick(info);
    }

    @Override
    protected void onFinished(boolean completed) {
        listener.onAdDismiss(info);
    }
}
