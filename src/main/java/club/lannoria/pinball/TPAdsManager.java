/*
 * Drives rewarded video, image interstitial, video interstitial and splash ads through the
 * AnyThink SDK and reports their outcomes to Unity, using one eagerly created shared instance. The
 * first three slots follow the same path: a setup call stores the placement id and calls its load
 * method. That method creates the SDK object once on MainActivity.shared(), attaches a fresh
 * listener and starts loading, and the show method plays the ad if it is ready or else reloads and
 * returns false. Listener callbacks send results to the Unity object "Global" with
 * UnitySendMessage and send clicks to the ADClickListener, which has to be set before any ad is
 * clicked. The splash ad instead posts numbered notifications to NotificationCenter and draws into
 * the container held from loadSplash.
 */
package club.lannoria.pinball;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class TPAdsManager {
    /**
     * Sent with every rewarded load and play start as the "user_id" local extra; it stays empty
     * until setupRewardId supplies one.
     */
    private String user_id = "";

    private ATRewardVideoAd mRewardVideoAd;
    private ADClickListener mADClickListener;
    private String reward_unit_id = "";
    /**
     * Reset to false by showReweard and set by onReward, so at close it tells whether the ad just
     * shown granted the reward.
     */
    private boolean isRewarded;
    private String toast_desc = "";
    /**
     * Counts clicks during the current rewarded showing; it is reset on each successful show and
     * sent to Unity as a string when the ad closes.
     */
    private int click_number = 0;

    private ATInterstitial mInterstitialAd;
    private String inters_unit_id = "";

    private ATInterstitial mInterstitialVideoAd;
    private String inters_video_unit_id = "";

    private ATSplashAd splashAd;
    private ViewGroup container;

    /**
     * Created when the class loads and never reassigned, so shared() never returns null and all
     * callers share the ad state above.
     */
    private static TPAdsManager instance = new TPAdsManager();

    public static TPAdsManager shared() {
        return instance;
    }

    private TPAdsManager() {
    }

    public void setupRewradClickListener(ADClickListener listener) {
        mADClickListener = listener;
    }

    public void setupRewardId(String reward_id, String user_id) {
        // The user id is stored before loading so setExtrData, called inside loadReward, already
        // sends it.
        this.user_id = user_id;
        reward_unit_id = reward_id;
        loadReward();
    }

    public boolean isRewardReaday() {
        if (mRewardVideoAd != null)
            return mRewardVideoAd.isAdReady();
        return false;
    }

    public void loadReward() {
        // The SDK object is created only on the first call with a non-null id; later calls reuse
        // it and just reattach the listener and load again.
        if (mRewardVideoAd == null && reward_unit_id != null) {
            mRewardVideoAd = new ATRewardVideoAd(MainActivity.shared(), reward_unit_id);
        }
        // Covers a null id: with no object or no id there is nothing to load.
        if (mRewardVideoAd == null || reward_unit_id == null) {
            Log.d(AppApplication.TAG, "TopOn激励广告位id为空");
            return;
        }

        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(AppApplication.TAG, "TopOn激励加载成功");
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.d(AppApplication.TAG, "TopOn激励加载失败: "+adError.getFullErrorInfo());
            }


            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn激励开始播放");
                // A non-empty description given to showReweard appears as a centred long toast
                // when playback begins.
                if (toast_desc != null && !"".equals(toast_desc)) {
                    Toast toast = Toast.makeText(MainActivity.shared(),toast_desc,Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
                // While the current ad plays, fresh extras are attached and the next ad starts
                // loading, so a later showReweard can find one ready.
                setExtrData();
                mRewardVideoAd.load();
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn激励播放完成");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn激励播放失败: "+adError.getFullErrorInfo());
                UnityPlayer.UnitySendMessage(
                        "Global","OnAndroidRewardAdsPlayFailed",
                        entity != null ? entity.toString() : adError.getFullErrorInfo()
                );
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn激励已经关闭");
                // Unity gets the click count first, then exactly one of the reward or failure
                // messages depending on isRewarded.
                UnityPlayer.UnitySendMessage("Global","OnAndroidRewardAdsClickNumber",""+click_number);
                if (isRewarded) {
                    UnityPlayer.UnitySendMessage("Global","OnAndroidRewardAdsClosedReward",entity.toString());
                } else {
                    UnityPlayer.UnitySendMessage("Global","OnAndroidRewardAdsClosedFailed",entity.toString());
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn激励获得奖励");
                isRewarded = true;
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn激励点击广告");
                // The count is raised before the listener is notified; the total reaches Unity
                // only at close.
                click_number += 1;
                mADClickListener.OnAndroidRewardAdsClicked(entity.toString());
            }
        });

        // Extras are set before load so the request carries the user id and a new random custom
        // data string.
        setExtrData();
        Log.d(AppApplication.TAG, "TopOn激励广告开始加载: "+reward_unit_id);
        mRewardVideoAd.load();
    }

    /**
     * Returns true only when an ad was ready and show was called; otherwise, given a non-null id,
     * it starts a reload and returns false. The toast text is stored even when nothing is shown
     * and is used at the next play start.
     */
    public boolean showReweard(String desc) {
        toast_desc = desc;
        if(mRewardVideoAd.isAdReady()){
            // Reset before show so a previous showing's reward or clicks cannot leak into this
            // one's close messages.
            isRewarded = false;
            click_number = 0;
            Log.d(AppApplication.TAG, "TopOn开始展示广告");
            mRewardVideoAd.show(MainActivity.shared());
        }
        else{
            if (reward_unit_id != null) {
                Log.d(AppApplication.TAG, "TopOn广告没有加载成功");
                loadReward();
            }
            return false;
        }
        return true;
    }

    private void setExtrData() {
        // A new value on each call, so each load and each play start gets different custom data.
        String user_data = dateMd5();
        Map<String, Object> extraMap = new HashMap<>();
        extraMap.put("user_id", user_id);
        extraMap.put("user_custom_data",user_data);
        Log.d(AppApplication.TAG, "TopOn激励设置UserId:"+user_id+" data:"+user_data);
        // The extras are applied to the reward ad object, so setExtrData needs loadReward to have
        // created it first.
        mRewardVideoAd.setLocalExtra(extraMap);
    }

    private String dateMd5() {
        // The input is "pm_cn_" plus four random characters plus the current millisecond time; the
        // 16-byte digest becomes a 32-character lowercase hex string.
        String origin = "pm_cn_" + createRandom(4) + System.currentTimeMillis();
        MessageDigest md5 = null;
        String resObj = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] results = md5.digest(origin.getBytes());
            StringBuilder sb = new StringBuilder("");
            for (byte b : results) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff"
                // rather than a negative hex string. A value such as 10 gives "a", which the next
                // step pads to "0a", keeping two characters per byte.
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                sb.append(str);
            }
            resObj = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, a 16-character random string from createRandom is returned
            // instead of a hash.
            resObj = createRandom(16);
        }
        return resObj;
    }

    private String createRandom(int num) {
        // Draws num characters uniformly from these 34 symbols, the digits plus lowercase letters
        // without l and o, and redraws the whole string whenever fewer than two digits come out.
        String baseNum = "1234567890abcdefghijkmnpqrstuvwxyz";
        String tempStr = "";

        // retry until the result holds at least two digits
        boolean shouldRetry = true;
        while(shouldRetry) {
            tempStr = "";
            int numCount = 0;
            for (int i = 0; i < num; i++) {
                // The index ranges over 0..33; for example, Math.random() returning 0.5 gives
                // floor(17.0) = 17, which is 'h'.
                int index = (int) Math.floor(Math.random() * baseNum.length());
                char cNum = baseNum.charAt(index);
                if ('0' <= cNum && cNum <= '9') {
                    numCount++;
                }
                tempStr += cNum;
            }

            shouldRetry = numCount < 2;
        }
        return tempStr;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //图片插屏
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setupIntersId(String inters_id) {
        // Same pattern as the rewarded slot: store the id, then create and load.
        inters_unit_id = inters_id;
        loadInters();
    }

    public void loadInters() {
        // Created once, on the first call with a non-null id; later calls only replace the
        // listener and load again.
        if (mInterstitialAd == null && inters_unit_id != null) {
            mInterstitialAd = new ATInterstitial(MainActivity.shared(), inters_unit_id);
        }
        if (mInterstitialAd == null || inters_unit_id == null) {
            Log.d(AppApplication.TAG, "TopOn图片插屏广告位id为空");
            return;
        }
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.d(AppApplication.TAG, "TopOn图片插屏加载成功");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.d(AppApplication.TAG, "TopOn图片插屏加载失败: "+adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn图片插屏被点击了");
                mADClickListener.OnAndroidIntersAdsClicked(entity.toString());
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn图片插屏已经展示");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn图片插屏已经关闭");
                UnityPlayer.UnitySendMessage("Global","OnAndroidIntersAdsClosed",entity.toString());
                // Reloads right after closing so another ad is already loading before the next
                // showInters call.
                mInterstitialAd.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn图片插屏开始播放");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn图片插屏完成播放");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.d(AppApplication.TAG, "TopOn图片插屏播放失败: "+adError.getFullErrorInfo());
            }
        });

        Log.d(AppApplication.TAG, "TopOn图片插屏开始加载: "+inters_unit_id);
        mInterstitialAd.load();
    }

    public boolean showInters() {
        // When nothing is ready this only starts a load; the caller gets false and has to call
        // again later.
        if (mInterstitialAd.isAdReady()) {
            mInterstitialAd.show(MainActivity.shared());
            return true;
        } else {
            mInterstitialAd.load();
            return false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //视频插屏
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setupIntersVideoId(String video_id) {
        inters_video_unit_id = video_id;
        loadIntersVideo();
    }

    public void loadIntersVideo() {
        if (mInterstitialVideoAd == null && inters_video_unit_id != null) {
            mInterstitialVideoAd = new ATInterstitial(MainActivity.shared(), inters_video_unit_id);
        }
        if (mInterstitialVideoAd == null || inters_video_unit_id == null) {
            Log.d(AppApplication.TAG, "TopOn视频插屏广告位id为空");
            return;
        }
        mInterstitialVideoAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.d(AppApplication.TAG, "TopOn视频插屏加载成功");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.d(AppApplication.TAG, "TopOn视频插屏加载失败: "+adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn视频插屏被点击了");
                mADClickListener.OnAndroidIntersAdsClicked(entity.toString());
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn视频插屏已经展示");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn视频插屏已经关闭");
                // Uses the same Unity method as the image interstitial, so Unity receives both
                // kinds of close through one handler.
                UnityPlayer.UnitySendMessage("Global","OnAndroidIntersAdsClosed",entity.toString());
                mInterstitialVideoAd.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn视频插屏开始播放");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                Log.d(AppApplication.TAG, "TopOn视频插屏完成播放");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.d(AppApplication.TAG, "TopOn视频插屏播放失败: "+adError.getFullErrorInfo());
            }
        });

        Log.d(AppApplication.TAG, "TopOn视频插屏开始加载: "+inters_video_unit_id);
        mInterstitialVideoAd.load();
    }

    public boolean showIntersVideo() {
        // Same ready-or-reload logic as showInters, applied to the video placement.
        if (mInterstitialVideoAd.isAdReady()) {
            mInterstitialVideoAd.show(MainActivity.shared());
            return true;
        }else{
            mInterstitialVideoAd.load();
            return false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //开屏广告
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void Init() {

    }

    public void loadSplash(Activity activity, ViewGroup container) {
        Log.d(AppApplication.TAG, "开始加载开屏："+AppApplication.TP_SPLASH_ID);
        // Kept in a field because the listener shows the ad into it later, from onAdLoaded.
        this.container = container;

        // Builds request info for the toutiao network from AppApplication constants and attaches
        // it to the splash request below.
        ATMediationRequestInfo requestInfo =
                new TTATRequestInfo(AppApplication.TP_TT_ID, AppApplication.TP_TT_SPLASH_ID, false);
        requestInfo.setAdSourceId(AppApplication.TP_TT_SPLASH_SOURCE);

        // Each call creates a new splash object, replacing any earlier one held in splashAd, with
        // splashListener receiving its callbacks.
        splashAd = new ATSplashAd(activity,AppApplication.TP_SPLASH_ID,requestInfo, splashListener , 5000);
        splashAd.loadAd();
    }

    /**
     * Initialised while the singleton is constructed, so it exists before loadSplash passes it on;
     * its callbacks read splashAd and container as set by the latest loadSplash.
     */
    private ATSplashAdListener splashListener = new ATSplashAdListener() {
        @Override
        public void onAdLoaded() {
            Log.d(AppApplication.TAG, "开屏加载成功");
            NotificationCenter.getInstance().postNotificationName(1);
            // Shown as soon as it loads, into the stored container, on MainActivity.shared()
            // rather than on the activity passed to loadSplash.
            splashAd.show(MainActivity.shared(),container);
        }

        @Override
        public void onNoAdError(AdError adError) {
            Log.d(AppApplication.TAG, "开屏加载失败:"+adError.toString());
            // A load failure and a dismissal both end in onSplashDestroy, so anything waiting on
            // notification 4 hears about either outcome.
            onSplashDestroy();
        }

        @Override
        public void onAdShow(ATAdInfo entity) {
            Log.d(AppApplication.TAG, "开屏开始展示");
            NotificationCenter.getInstance().postNotificationName(2);
        }

        @Override
        public void onAdClick(ATAdInfo entity) {
            Log.d(AppApplication.TAG, "开屏被点击了");
            NotificationCenter.getInstance().postNotificationName(3);
            // The notification is posted before the click is forwarded, and the forward needs
            // mADClickListener to be set.
            mADClickListener.OnAndroidSplashAdsClicked(entity.toString());
        }

        @Override
        public void onAdDismiss(ATAdInfo entity) {
            Log.d(AppApplication.TAG, "开屏被关闭了");
            UnityPlayer.UnitySendMessage("Global","OnAndroidSplashClosed",entity.toString());

            onSplashDestroy();
        }
    };

    /**
     * Only posts notification 4; the splash object stays in splashAd until the next loadSplash
     * replaces it.
     */
    private void onSplashDestroy() {
        NotificationCenter.getInstance().postNotificationName(4);
    }
}
