/*
 * Process-wide startup that configures the ad, device-identification, anti-fraud and analytics
 * SDKs before any activity exists. Feature flags and keys sit in public static fields that
 * MainActivity and AndroilUnityTool read later, so they must hold their final values before
 * onCreate runs. TopOn setup always runs first; each other SDK starts only when its flag is set,
 * and with the values declared here only isAL is true.
 */
package club.lannoria.pinball;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import cn.shuzilm.core.Main;

import com.anythink.core.api.ATSDK;
import com.anythink.network.toutiao.TTATInitManager;
import com.umeng.commonsdk.UMConfigure;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;

public class AppApplication extends Application {

    // 公共标签
    public static String TAG = "[HappyPinball]";

    // 开启Debug模式
    static public boolean isDebug;
    
    // 开启友盟数据上传信息
    public static boolean isUM;
    
    // 开启字节的数据上传信息
    public static  boolean isRA;
    
    // 开启DU的设备识别
    public static boolean isDU;
    
    // 开启阿里云的防作弊
    public static boolean isAL = true;
    
    // 开启开屏广告
    public static boolean isSP;
    
    // 微信的APPID
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    
    // 友盟后台的AppKey
    public static String UM_APP_KEY = "YOUR_UMENG_APP_KEY";
    
    // 友盟后台的渠道名
    public static String UM_APP_CHANNEl = "qmltq1";

    // 巨量后台的AppID
    public static String Ranger_APP_ID = "YOUR_RANGERS_APP_ID";

    // 巨量后台的渠道名
    public static String Ranger_APP_Channel = "qmltq1";

    // DU的Key
    public static String DU_KEY = "YOUR_DU_KEY";

    // 阿里云防作弊的AppKey
    public static String AL_KEY = "YOUR_ALIYUN_APP_KEY";

    // TopOn的AppKey
    public static String TP_KEY = "YOUR_TOPON_APP_KEY";

    // TopOn的SECRET
    public static String TP_SECRET = "YOUR_TOPON_APP_SECRET";

    // 启动页广告ID
    public static String TP_SPLASH_ID = "YOUR_TOPON_SPLASH_ID";
    
    // 头条广告ID
    public static String TP_TT_ID = "YOUR_TT_APP_ID";
    
    // 头条开屏广告ID
    public static String TP_TT_SPLASH_SOURCE = "YOUR_TT_SPLASH_SOURCE";
    
    // 头条开屏代码ID
    public static String TP_TT_SPLASH_ID = "YOUR_TT_SPLASH_ID";

    @Override
    public void onCreate() {
        super.onCreate();

        // 开始初始化TopOn SDK
        setupTopOn();

        // 开启DU的初始化
        if (isDU)
            setupDU(getApplicationContext());

        if (isAL)
            setupAL(getApplicationContext());

        // 开启友盟的数据上传服务
        if (isUM)
            setupUM(getApplicationContext());
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 友盟的初始化
     * 
     * @param applicationContext
     */
    private void setupUM(Context applicationContext) {
        // This only pre-initializes; MainActivity.setupUM later calls UMConfigure.init with the
        // same key and channel.
        UMConfigure.preInit(applicationContext, UM_APP_KEY, UM_APP_CHANNEl);
    }

    /**
     * TopOn SDK的初始化
     */
    private void setupTopOn() {
        Log.d(TAG, "TopOn开始初始化 Key:" + TP_KEY + " Version:" + TTATInitManager.getInstance().getNetworkVersion());
        
        // Must come before ATSDK.init, because a WebView data directory suffix can only be set
        // before any WebView is created in the process.
        setTopOnWebview();

        TTATInitManager.getInstance().setIsOpenDirectDownload(false);

        ATSDK.integrationChecking(this);
        // SDK network logging follows isDebug, which defaults to false.
        ATSDK.setNetworkLogDebug(isDebug);

        ATSDK.init(getApplicationContext(), TP_KEY, TP_SECRET);
    }

    /**
     * 初始化DU
     * 
     * @param applicationContext Application上下文
     */
    private void setupDU(Context applicationContext) {
        try {
            Log.d(TAG, "开始DU初始化：" + DU_KEY);
            // Failures are caught and logged, so a bad key or an SDK error cannot abort
            // application startup.
            Main.init(applicationContext, DU_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "初始化DU失败 error：" + e.getMessage());
        }

    }


    private void setupAL(Context context) {
        // Initialization completes asynchronously; the result code is only logged, and nothing
        // here waits for it.
        SecurityDevice.getInstance().init(this, AL_KEY, new SecurityInitListener() {
            @Override
            public void onInitFinish(int code) {
                Log.d(TAG, "阿里云防作弊SDK初始化完成：" + code);
            }
        });
    }

    /**
     * TopOn的TT兼容处理
     */
    private void setTopOnWebview() {

        Log.d(TAG, "Topon Webview兼容处理");

        // From Android 9 a process may not share its WebView data directory with another process,
        // so each secondary process gets its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();

            String packageName = getPackageName();
            // Example: the main process is named after the package and keeps the default
            // directory, while a process named package:ads uses package:ads as its suffix.
            if (!packageName.equals(processName)) {
                // 设置不同进程的 WebView 的dataDirectorySuffix。
                WebView.setDataDirectorySuffix(processName);
            }
        }

    }
}
