/*
 * Runs the whole app once and prints what happens: it lets the launch splash play out, writes a
 * blank PNG to share, then turns the call list into AndroilUnityTool calls and prints each result
 * while the log stream is echoed to standard output. Lastly it posts the ongoing notification and
 * prints each notification the NotificationManager holds. Calls run in order, and between calls
 * both background threads and the main looper get time, so one call's callbacks print before the
 * next call.
 */
package club.lannoria.pinball;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import cn.zenbevio.wudi2.immortalNotification;
import com.anythink.core.api.ATStubAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * The start: plays the Unity game's part. Every feature flag is on; Android (Robolectric) creates
 * AppApplication and launches MainActivity, then the bridge is called as the game's scripts call
 * it. Run it with the README's start command; -Dcalls="Method arg arg; Method ..." picks the calls.
 */
public class Start extends AppTest {

    @Test
    public void run() throws Exception {
        // Each log line is also written to standard output, so the stub SDKs' lines appear between
        // the ">>>" results.
        ShadowLog.stream = System.out;
        start(true);
        // PLAY_MILLIS plus 100 ms lets the splash shown at launch play through and close before
        // the first call.
        idle(ATStubAd.PLAY_MILLIS + 100);

        // A 300x200 blank PNG in the app's files directory; its path is spliced into the default
        // SendWXImage call.
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls are separated by ";" and words by whitespace; the first word names a static method
        // of AndroilUnityTool and the remaining words are its arguments.
        String calls = System.getProperty("calls", "SetRewardClickListener; SetRewardUnitId r1 player7;"
                + " IsRewardReaday; ShowReward level2; SetIntersUnitId i1; ShowInters;"
                + " SetIntersVideoUnitId v1; ShowIntersVideo; SendRangersAppEvent level_start;"
                + " GetTimeZone; GetLanguage; GetMacAddress; GetAndroidId; GetIMEI; GetDUID; GetALID; GetOAID;"
                + " LoginWeChat; IsWXAppInstalled; SendWXImage 0 " + image + "; SendWXText 1 hello;"
                + " SetIsHideSplash true");
        for (String call : calls.split(";")) {
            // A trailing ";" leaves an empty call whose only word is "", which invoke rejects with
            // its exception.
            String[] words = call.trim().split("\\s+");
            Object result = invoke(words);
            System.out.println(">>> " + call.trim() + " = " + result);
            // The sleep gives other threads time to answer; idle then runs main-looper tasks, long
            // enough for an ad shown by the call to play through.
            Thread.sleep(100);
            idle(ATStubAd.PLAY_MILLIS + 100);
        }

        Context app = RuntimeEnvironment.getApplication();
        immortalNotification.GetInstance().initialization(app);
        immortalNotification.GetInstance().startSentNotification();
        for (android.service.notification.StatusBarNotification posted
                : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            System.out.println(">>> notification " + posted.getId() + " ongoing="
                    + ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0));
        }
    }

    /**
     * Uses the first public method whose name matches and whose parameter count equals the
     * argument word count, a method taking one ADClickListener matching whatever words follow;
     * "SendWXText 1 hello" becomes int 1 and the String "hello".
     */
    private static Object invoke(String[] words) throws Exception {
        for (Method method : AndroilUnityTool.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            boolean listener = types.length == 1 && types[0] == ADClickListener.class;
            if (!method.getName().equals(words[0]) || (!listener && types.length != words.length - 1)) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // A missing word becomes "", which only the listener-only method can reach, since
                // every other match needs an exact count.
                String word = i + 1 < words.length ? words[i + 1] : "";
                // Numbers go through parseInt, which throws on a non-number; booleans through
                // parseBoolean, which gives false for anything but "true" in any case.
                args[i] = types[i] == ADClickListener.class ? PRINTING_LISTENER
                        : types[i] == int.class ? (Object) Integer.parseInt(word)
                        : types[i] == boolean.class ? (Object) Boolean.parseBoolean(word) : word;
            }
            return method.invoke(null, args);
        }
        // Reached when no method matches both name and count, such as "ShowInters 1".
        throw new IllegalArgumentException("no AndroilUnityTool." + words[0] + " with " + (words.length - 1) + " arguments");
    }

    /**
     * Prints each click with its ad kind so it shows among the call results.
     */
    private static final ADClickListener PRINTING_LISTENER = new ADClickListener() {
        @Override
        public void OnAndroidSplashAdsClicked(String placeId) {
            System.out.println(">>> listener: splash clicked " + placeId);
        }

        @Override
        public void OnAndroidIntersAdsClicked(String placeId) {
            System.out.println(">>> listener: interstitial clicked " + placeId);
        }

        @Override
        public void OnAndroidRewardAdsClicked(String placeId) {
            System.out.println(">>> listener: reward clicked " + placeId);
        }
    };
}
