/*
 * Static entry points for the Unity side, each forwarding to MainActivity.shared(), Tools or
 * TPAdsManager.shared(). Identifier lookups that return void deliver their result later through
 * UnityPlayer.UnitySendMessage to the Global object, under one method name per source. Every call
 * that goes through MainActivity needs MainActivity.onCreate to have run past its player check,
 * because shared() returns the static assigned there and is null before that.
 */
package club.lannoria.pinball;

import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.unity3d.player.UnityPlayer;

public class AndroilUnityTool {

    /**
     * 设置启动页开关
     * 
     * @param isHide 是否隐藏
     */
    public static void SetIsHideSplash(boolean isHide) {
        Log.d(AppApplication.TAG, "设置开屏是否隐藏：" + isHide);
        // This only persists the flag; MainActivity.onCreate reads hide_splash, so the change
        // applies from the next activity creation and not to a splash already on screen.
        UserDataManager.setPrefBoolean(MainActivity.shared(), "hide_splash", isHide);
    }

    /**
     * 上报巨量渠道打点事件
     * 
     * @param name 打点名字
     */
    public static void SendRangersAppEvent(String name) {
        // Each sender checks its own flag (isRA, isUM), so with both flags off the event is
        // dropped silently.
        MainActivity.shared().sendRangersAppEvent(name);
        MainActivity.shared().sendUMAppEvent(name);
    }
    
    /**
     * 拉起微信授权登录
     * 
     * @return 是否成功拉起微信
     */
    public static boolean LoginWeChat() {
        return MainActivity.shared().loginWeChat();
    }
    
    /**
     * 是否安装微信
     * 
     * @return 是否安装微信
     */
    public static boolean IsWXAppInstalled() {
        return MainActivity.shared().isWXAppInstalled();
    }

    /**
     * 获取用户当前时区
     * 
     * @return 时区字符串
     */
    public static String GetTimeZone(){
        return MainActivity.shared().getTimeZone();
    }
    
    /**
     * 返回用户当前语言的标识
     * 
     * @return 语言标识字符串
     */
    public static String GetLanguage(){
        return MainActivity.shared().getLanguage();
    }

    /**
     * 获取MAC地址
     * 
     * @return MAC地址字符串
     */
    public static String GetMacAddress(){
        return Tools.getMacFromHardware("mac");
    }

    /**
     * 获取AndroidId.
     * 
     * @return AndroidId字符串
     */
    public static String GetAndroidId(){
        return Tools.AndroidId(MainActivity.shared());
    }

    /**
     * iMEI获取.
     * 
     * @return IMEI获取
     */
    public static String GetIMEI(){
        return Tools.getIMEI();
    }

    /**
     * 设备获取登记ID
     */
    public static void GetDUID(){
        // Returns nothing; the identifier arrives asynchronously as OnAndroidDidDUID, and
        // GetALID's result arrives as OnAndroidDidALID.
        MainActivity.shared().getDUID();
    }

    /**
     * 安全获取设备ID
     */
    public static void GetALID() {
        MainActivity.shared().getALID();
    }

    /**
     * 开放匿名标识获取
     */
    public static void GetOAID() {
        // Without braces the if guards only the next call, so the OAIDHelper request below runs
        // whatever this flag is.
        if (AppApplication.isDU) //支持取DU的OAID
            MainActivity.shared().getOAIDInDU();
        // Up to three sources can answer, each under its own Unity method (DU, SDK, RA suffix), in
        // no fixed order, so the Unity side must accept any subset.
        new OAIDHelper(new OAIDHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                UnityPlayer.UnitySendMessage("Global", "OnAndroidOAIDUpdaterSDK", oaid);
            }
        }).getDeviceIds(MainActivity.shared());
        // The observer is registered with the applog SDK only when isRA is set; otherwise no RA
        // update is ever sent.
        if (AppApplication.isRA)  //支持Ranger的OAID，在Ranger中拿OAID
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(Oaid oaid) {
                    UnityPlayer.UnitySendMessage("Global", "OnAndroidOAIDUpdaterRA", oaid.id);
                }
            });
    }

    /**
     * 分享图片到微信
     * 
     * @param type 微信的类型对话框/朋友圈
     * @param path 图片的路径
     * @return 是否发送，图片不存在时为false
     */
    public static boolean SendWXImage(int type, String path) {
        // Returns false when the file is missing or does not decode as an image; true only means a
        // share request was issued.
        return MainActivity.shared().sendWXImage(type, path);
    }
    
    /**
     * 分享文字到微信
     * 
     * @param type 微信的类型对话框/朋友圈
     * @param text 分享的文字
     */
    public static void SendWXText(int type, String text) {
        MainActivity.shared().sendWXText(type, text);
    }
    
    /**
     * 设置广告的点击事件回调
     * 
     * @param listener 广告点击回调
     */
    public static void SetRewardClickListener(ADClickListener listener) {
        // The ad calls from here on pass their arguments unchanged to the TPAdsManager singleton,
        // which handles placement and id logic.
        TPAdsManager.shared().setupRewradClickListener(listener);
    }
    
    /**
     * 设置TopOn激励id
     * 
     * @param placeId 广告位id
     * @param exteraId 自定义id
     */
    public static void SetRewardUnitId(String placeId, String exteraId) {
        TPAdsManager.shared().setupRewardId(placeId, exteraId);
    }

    /**
     * 设置TopOn插屏id
     * 
     * @param placeId 广告位id
     */
    public static void SetIntersUnitId(String placeId) {
        TPAdsManager.shared().setupIntersId(placeId);
    }

    /**
     * 设置TopOn插屏视频id
     * 
     * @param placeId 广告位id
     */
    public static void SetIntersVideoUnitId(String placeId) {
        TPAdsManager.shared().setupIntersVideoId(placeId);
    }
    
    /**
     * 广告是否准备就绪
     * 
     * @return 广告是否准备就绪
     */
    public static boolean IsRewardReaday() {
        return TPAdsManager.shared().isRewardReaday();
    }

    /**
     * 显示广告到界面
     * 
     * @param placement 播放的场景
     * @return 是否播放广告
     */
    public static boolean ShowReward(String placement) {
        return TPAdsManager.shared().showReweard(placement);
    }

    /**
     * 显示插屏广告界面
     * 
     * @return 是否播放插屏广告
     */
    public static boolean ShowInters() {
        return TPAdsManager.shared().showInters();
    }

    /**
     * 显示插屏视频广告界面
     * 
     * @return 是否播放插屏视频广告
     */
    public static boolean ShowIntersVideo() {
        return TPAdsManager.shared().showIntersVideo();
    }

}
