// Stand-in for TopOn's rewarded video (see ATStubAd): a showing that plays to its end gives the
// reward; one closed early gives none.
package com.anythink.rewardvideo.api;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATStubAd;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd extends ATStubAd {
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * This only logs the extras, while TopOn passes them on to the ad sources, for example the
     * user id for server-side reward checks.
     */
    public void setLocalExtra(Map<String, Object> extra) {
        Log.d("TopOn", "localExtra " + placementId + " " + extra);
    }

    @Override
    protected void onLoaded() {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onRewardedVideoAdFailed(error);
    }

    @Override
    protected void onStarted() {
        listener.onRewardedVideoAdPlayStart(info);
    }

    @Override
    protected void onClicked() {
        listener.onRewardedVideoAdPlayClicked(info);
    }

    @Override
    protected void onFinished(boolean completed) {
        if (completed) {
            listener.onReward(info);
            listener.onRewardedVideoAdPlayEnd(info);
        }
        listener.onRewardedVideoAdClosed(info);
    }

    @Override
    protected void onPlayFailed(AdError error) {
        listener.onRewardedVideoAdPlayFailed(error, info);
    }
}
