/*
 * Checks the WeChat bridge, the hide-splash setting, time zone and language lookups, and the
 * ongoing notification. keepSentRequests wraps the activity's IWXAPI in a proxy that records every
 * request passed to sendReq while the stub SDK still gives the answer. Login and share go through
 * AndroilUnityTool, and WeChat answers are fed straight to a new WXEntryActivity.
 */
package club.lannoria.pinball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import cn.zenbevio.wudi2.immortalNotification;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import qm.tqq.q1.master.plinko.vip.wxapi.WXEntryActivity;

public class WeChatAndMoreTest extends AppTest {
    /**
     * Requests in send order, filled by the proxy; index 0 is the first sendReq after wrapping.
     */
    private final List<BaseReq> sent = new ArrayList<>();

    /** The real SDK still answers; the requests it is handed are kept to be read. */
    private void keepSentRequests(MainActivity activity) {
        // The old API is captured before the swap so the proxy forwards to it and not to itself.
        final IWXAPI sdk = activity.api;
        activity.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    // Every method, not only sendReq, is forwarded to the wrapped SDK, and its
                    // return value is passed back unchanged.
                    return method.invoke(sdk, args);
                });
    }

    @Test
    public void loginSendsTheAuthRequestAndReturnsWhatTheSdkSays() {
        keepSentRequests(start(false));
        // The auth state is expected to be the Unix time in seconds at the call; a tolerance of 1
        // covers crossing a second boundary.
        long now = System.currentTimeMillis() / 1000;
        // The stub SDK answers false for both login and install check, and the bridge returns
        // those values as they come.
        assertFalse(AndroilUnityTool.LoginWeChat());
        assertFalse(AndroilUnityTool.IsWXAppInstalled());
        SendAuth.Req auth = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", auth.scope);
        assertTrue(Math.abs(Long.parseLong(auth.state) - now) <= 1);
    }

    @Test
    public void weChatAnswersReachTheGameAndTheEntryActivityCloses() {
        start(false);
        SendAuth.Resp success = new SendAuth.Resp();
        success.errCode = 0;
        success.code = "081abc";
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = -4;
        refused.errStr = "auth denied";
        // null stands for an incoming request handled by onReq; each case uses a fresh entry
        // activity, which must finish. Success sends the code, a refusal sends errStr, the pay
        // answer sends 5, and the request sends nothing.
        for (Object answer : Arrays.asList(success, refused, new PayResp(), null)) {
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            if (answer == null) {
                entry.onReq(new SendAuth.Req());
            } else {
                entry.onResp((com.tencent.mm.opensdk.modelbase.BaseResp) answer);
            }
            assertTrue(entry.isFinishing());
        }
        assertEquals(Arrays.asList("OnAndroidWeChatLoginSucc(081abc)", "OnAndroidWeChatLoginFail(auth denied)",
                "OnAndroidWeChatLoginFail(5)"), unity());
    }

    @Test
    public void sharingSendsAnImageThroughTheFileProviderOrText() throws Exception {
        MainActivity activity = start(false);
        keepSentRequests(activity);
        File image = new File(activity.getFilesDir(), "score.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scene values 1 and 0 are passed into the requests unchanged.
        assertTrue(AndroilUnityTool.SendWXImage(1, image.getPath()));
        AndroilUnityTool.SendWXText(0, "come and play");

        SendMessageToWX.Req imageReq = (SendMessageToWX.Req) sent.get(0);
        assertEquals(1, imageReq.scene);
        assertEquals("content://qm.tqq.q1.master.plinko.vip.wxsdk.unity.FileProvider/files/score.png",
                ((WXImageObject) imageReq.message.mediaObject).imagePath);
        byte[] thumb = imageReq.message.thumbData;
        Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // The 640x360 image gets a 150x150 thumbnail, stored as PNG, which is why its first four
        // bytes are the PNG signature.
        assertEquals(Arrays.asList(150, 150), Arrays.asList(decoded.getWidth(), decoded.getHeight()));
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(thumb, 4));
        SendMessageToWX.Req textReq = (SendMessageToWX.Req) sent.get(1);
        assertEquals(0, textReq.scene);
        assertEquals("come and play", ((WXTextObject) textReq.message.mediaObject).text);
    }

    @Test
    public void aMissingImageIsNotSent() {
        keepSentRequests(start(false));
        // A path with no file returns false before any request reaches the SDK.
        assertFalse(AndroilUnityTool.SendWXImage(0, "/sdcard/none.png"));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void hiddenSplashIsSkippedOnTheNextLaunch() {
        start(true);
        AndroilUnityTool.SetIsHideSplash(true);
        // Closing and launching again stands for the next launch; launch keeps the flags set by
        // start(true), so only the saved setting differs between the two launches, and the player
        // view has no splash child with it true and one with it false.
        closeActivity();
        assertEquals(0, player(launch()).getChildCount());

        AndroilUnityTool.SetIsHideSplash(false);
        closeActivity();
        assertEquals(1, player(launch()).getChildCount());
    }

    private static ViewGroup player(MainActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void timeZoneAndLanguageAreTheDevices() {
        // The default time zone is process-wide, so it is saved and restored in finally; the
        // zh-rCN qualifier sets the device locale, of which only the language "zh" is returned.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            start(false);
            assertEquals("Asia/Shanghai", AndroilUnityTool.GetTimeZone());
            assertEquals("zh", AndroilUnityTool.GetLanguage());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theOngoingNotificationOpensTheApp() {
        // No activity is launched; the notification is set up and posted through the application
        // context alone.
        Context app = RuntimeEnvironment.getApplication();
        immortalNotification.GetInstance().initialization(app);
        immortalNotification.GetInstance().startSentNotification();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("push_channel_id").getImportance());
        // 10001 is the id the ongoing notification is posted under, on a channel of low
        // importance.
        Notification notification = shadowOf(manager).getNotification(10001);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.push_icon_s, notification.getSmallIcon().getResId());
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
        PendingIntent tap = notification.contentIntent;
        // The tap intent's saved component is MainActivity, so tapping the notification opens the
        // game.
        assertEquals(MainActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }
}
