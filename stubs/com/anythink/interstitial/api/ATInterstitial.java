// Stand-in for TopOn's interstitial, image or video alike (see ATStubAd).
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATStubAd;
import com.anythink.core.api.AdError;

public class ATInterstitial extends ATStubAd {
    private ATInterstitialListener listener;

    /**
     * The context is ignored here, while TopOn's interstitial uses it to load the ad.
     */
    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onInterstitialAdLoaded();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onInterstitialAdLoadFail(error);
    }

    @Override
    protected void onStarted() {
        listener.onInterstitialAdShow(info);
        listener.onInterstitialAdVideoStart(info);
    }

    @Override
    protected void onClicked() {
        listener.onInterstitialAdClicked(info);
    }

    @Override
    protected void onFinished(boolean completed) {
        if (completed) {
            listener.onInterstitialAdVideoEnd(info);
        }
        listener.onInterstitialAdClose(info);
    }

    @Override
    protected void onPlayFailed(AdError error) {
        listener.onInterstitialAdVideoError(error);
    }
}
