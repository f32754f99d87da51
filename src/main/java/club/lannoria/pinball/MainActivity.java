/*
 * Unity host activity that starts the analytics, WeChat, ad and optional splash services in
 * onCreate and publishes itself through a static so AndroilUnityTool can reach it. WeChat login
 * and sharing go through the api object built in setupWeChat, while device-identifier lookups run
 * asynchronously and report back to Unity with UnitySendMessage. A splash overlay added on top of
 * the Unity player stays until NotificationCenter posts id 4; the activity registers for that id
 * in onCreate and unregisters in onDestroy.
 */
package club.lannoria.pinball;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecuritySession;

public class MainActivity extends UnityPlayerActivity implements NotificationCenter.NotificationCenterDelegate {

    private static final int THUMB_SIZE = 150;
    /**
     * Set only in onCreate after the player check; shared() returns it, so it is null until then.
     */
    private static MainActivity mainActivity;
    /**
     * Created in setupWeChat during onCreate, so the WeChat methods below require onCreate to have
     * completed.
     */
    public IWXAPI api;
    /**
     * Inflated lazily by loadSplash and reused on later calls; it stays null if no splash was
     * loaded, which didReceivedNotification checks.
     */
    private View splashView;
    private BroadcastReceiver wxRefreshReceiver;

    /**
     * Installed on the WeChat API only when isDebug is set; it routes SDK output under the shared
     * app tag with the SDK tag prefixed.
     */
    private ILog wechatLog = new ILog() {
        @Override
        public void v(String tag, String msg) {
            Log.v(AppApplication.TAG, tag + " " + msg);
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(AppApplication.TAG, tag + " " + msg);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(AppApplication.TAG, tag + " " + msg);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(AppApplication.TAG, tag + " " + msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(AppApplication.TAG, tag + " " + msg);
        }
    };

    /**
     * Attached to the applog config only when isDebug is set.
     */
    private ILogger rangerLog = new ILogger() {
        @Override
        public void log(String msg, Throwable throwable) {
            Log.d(AppApplication.TAG, msg, throwable);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a Unity player nothing below runs, so mainActivity stays unassigned and no
        // service is initialized.
        if (mUnityPlayer == null) return;

        // Assigned before the setup calls, because setupUM and loadSplash reach the instance
        // through shared() or mainActivity.
        mainActivity = this;

        // 开始获取IMEI，需要添加权限
        checkPermissionsIMEI();

        // 开启巨量数据的埋点服务
        setupRangersApp();

        // 开启微信的SDK
        setupWeChat();

        setupUM();
        
        // 开始初始化Topon广告的SDK
        TPAdsManager.shared().Init();

        // The splash is shown only when the hide_splash preference is false (its default) and isSP
        // is set; both are read once per activity creation.
        if (!UserDataManager.getPrefBoolean(this, "hide_splash", false) && AppApplication.isSP) {
            loadSplash();
        }

        NotificationCenter.getInstance().addObserver(this, 4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, 4);
        if (wxRefreshReceiver != null)
            unregisterReceiver(wxRefreshReceiver);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Other ids are ignored; the view is removed but kept in splashView, so a later loadSplash
        // reuses it.
        if(id == 4 && splashView != null)
            mUnityPlayer.removeView(splashView);
    }

    public static MainActivity shared() {
        return mainActivity;
    }

    /**
     * 巨量的自定义打点
     * 
     * @param name 打点名字
     */
    public void sendRangersAppEvent(String name) {
        if(AppApplication.isRA) {
            AppLog.onEventV3(name);
            Log.d(AppApplication.TAG, "上传巨量打点："+name);
        }
    }

    /**
     * 上报友盟自定义埋点事件
     *
     * @param name
     */
    public void sendUMAppEvent(final String name) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so bridge calls from another thread reach the analytics SDK on the main
        // thread.
        if (AppApplication.isUM)
            shared().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(AppApplication.TAG, "上传友盟打点：" + name);
                    MobclickAgent.onEvent(MainActivity.shared(), name);
                }
            });
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 返回用户当前语言
     *
     * @return
     */
    public String getLanguage() {
        return getResources().getConfiguration().locale.getLanguage();
    }

    public boolean loginWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current epoch time in seconds as text, built by getCurrentTimestamp.
        req.state = "" + getCurrentTimestamp();
        // Returns sendReq's result; the authorization response itself is not handled in this
        // class.
        return api.sendReq(req);
    }


    /**
     * Encodes as PNG (lossless, so the quality argument has no effect) and recycles bmp, so the
     * caller must not touch that bitmap afterwards.
     */
    private byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        bmp.recycle();

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public boolean sendWXImage(int type, String path) {
        File file = new File(path);
        // A missing or undecodable file returns false before anything is sent; other send failures
        // still return true.
        if (!file.exists()) {
            Log.d(AppApplication.TAG, "没有找到需要发送的微信图片：" + path);
            return false;
        }

        WXImageObject imgObj = new WXImageObject();
        Uri uri = null;
        Context context = UnityPlayer.currentActivity;
        // From Android 7, files are shared with other apps through content URIs rather than file
        // paths, so the FileProvider builds one; its authority, the package name plus
        // .wxsdk.unity.FileProvider, must match the declared provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(context != null)
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".wxsdk.unity.FileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        // Read access is granted to the WeChat package so it can open the URI; if no URI was
        // built, the image object carries no path.
        if (uri != null) {
            if(context != null)
                context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imgObj.setImagePath(uri.toString());
        }
        Log.d(AppApplication.TAG, "开始发送微信图片：" + path);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // decodeFile returns null for files that are not images; the full decode is recycled right
        // after scaling.
        if (bitmap == null) return false;
        // The thumbnail is forced to 150x150 whatever the aspect ratio, so a 1080x1920 image is
        // squeezed rather than cropped.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type prefix plus the current milliseconds, for example img
        // followed by the epoch ms.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = type;

        // The sendReq result is ignored, so true here only means the request was handed to the
        // SDK.
        api.sendReq(req);
        return true;
    }

    public void sendWXText(int type, String text) {
        Log.d(AppApplication.TAG, "开始发送微信文本：" + text);
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = type;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields bare milliseconds; two calls with the same type in the same
        // millisecond produce the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void loadSplash() {
        if (splashView == null) {
            splashView = LayoutInflater.from(this).inflate(R.layout.splash_ad_show, null);
            // Alpha 0 makes the layout background fully transparent, so only the ad drawn in the
            // container covers the Unity view.
            splashView.getBackground().setAlpha(0);
        }

        // Added on top of the Unity player; it is removed only when notification 4 reaches
        // didReceivedNotification.
        mUnityPlayer.addView(splashView);

        FrameLayout splashContainer = splashView.findViewById(R.id.splash_ad_container);
        TPAdsManager.shared().loadSplash(mainActivity, splashContainer);
    }

    public void getDUID() {
        // The result arrives asynchronously through the listener and is forwarded to Unity as
        // OnAndroidDidDUID.
        Main.getQueryID(this, "channel", "message", 1, new Listener() {
            @Override
            public void handler(String uid) {
                Log.d(AppApplication.TAG, "获取DUID：" + uid);
                UnityPlayer.UnitySendMessage("Global", "OnAndroidDidDUID", uid);
            }
        });
    }

    public void getALID() {
        // The session is fetched on a new thread rather than the caller's; only code 10000
        // forwards the session id to Unity, and any other code or a null session is only logged.
        new Thread() {
            @Override
            public void run() {
                SecuritySession session = SecurityDevice.getInstance().getSession();
                if (session != null) {
                    if (10000 == session.code) {
                        String session_id = session.session;
                        Log.d(AppApplication.TAG, "获取ALID: " + session_id);
                        UnityPlayer.UnitySendMessage("Global", "OnAndroidDidALID", session_id);
                    } else {
                        Log.e(AppApplication.TAG, "获取ALID code: " + session.code);
                    }
                } else {
                    Log.e(AppApplication.TAG, "获取ALID is null.");
                }
            }
        }.start();
    }

    public void getOAIDInDU() {
        // 延迟200毫秒后再获取
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Main.getOpenAnmsID(shared(), new Listener() {
                    @Override
                    public void handler(String oaid) {
                        UnityPlayer.UnitySendMessage("Global", "OnAndroidOAIDUpdaterDU", oaid);
                    }
                });
            }
        }, 200);
    }

    /**
     * 开启友盟服务
     */
    protected void setupUM() {
        // Completes the setup begun by UMConfigure.preInit in AppApplication; SDK logging follows
        // isDebug.
        if (AppApplication.isUM) {
            UMConfigure.setLogEnabled(AppApplication.isDebug); //设置是否为debug
            UMConfigure.init(shared(), AppApplication.UM_APP_KEY, AppApplication.UM_APP_CHANNEl, UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setProcessEvent(true);//进程事件统计
        }
    }

    /**
     * 开启巨量服务
     */
    protected void setupRangersApp() {
        if(AppApplication.isRA) {
            // Built only when isRA is set, the same flag that guards sendRangersAppEvent.
            InitConfig config = new InitConfig(AppApplication.Ranger_APP_ID, AppApplication.Ranger_APP_Channel);
            config.setUriConfig(0);
            if (AppApplication.isDebug)
                config.setLogger(rangerLog);
            config.setEnablePlay(true);
            config.setAutoStart(true);
            AppLog.init(this, config);
        }
    }

    /**
     * 开启微信服务
     */
    protected void setupWeChat() {
        // The third argument turns on the WeChat SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, AppApplication.APP_ID, true);
        if (AppApplication.isDebug)
            api.setLogImpl(wechatLog);
        // Re-registers the app id whenever WeChat broadcasts a refresh, so sharing and login keep
        // working after WeChat restarts; the receiver is unregistered in onDestroy.
        wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(AppApplication.APP_ID);
            }
        };
        registerReceiver(wxRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    protected static int getCurrentTimestamp() {
        // Epoch milliseconds divided by 1000 give seconds, which are turned into an int by parsing
        // their string form.
        return Integer.valueOf(String.valueOf(new Date().getTime() / 1000));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 用于权限判断
    private void checkPermissionsIMEI() {
        // Skips the request when an IMEI is already readable or READ_PHONE_STATE is already
        // granted; otherwise it asks, and both callbacks only log, so the IMEI is not re-read
        // here.
        String imei = Tools.getIMEI();
        if (imei != null && imei.length() > 0) {
            return;
        }

        if (XXPermissions.isHasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            Log.d(AppApplication.TAG, "已有获取IMEI的权限");
            return;
        }

        XXPermissions.with(this).permission(Manifest.permission.READ_PHONE_STATE).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                Log.d(AppApplication.TAG, "用户同意获取IMEI的权限");
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                Log.d(AppApplication.TAG, "用户拒绝获取IMEI的权限");
            }
        });

    }
}
