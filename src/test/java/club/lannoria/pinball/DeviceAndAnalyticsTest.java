/*
 * Checks the SDK setup that the flags switch on and the device identifiers the bridge hands the
 * game, by reading each stub SDK's log tag and the game messages. Phone-state permission is set on
 * the Robolectric shadows before launch, because the activity checks it while starting.
 * Identifiers produced on other threads are waited for with await, while delayed main-thread work
 * is run with idle.
 */
package club.lannoria.pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

public class DeviceAndAnalyticsTest extends AppTest {

    private static TelephonyManager telephony() {
        return RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
    }

    /**
     * Must run before start so the activity finds the permission already granted.
     */
    private static void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void startSetsUpEachSdkThatItsFlagTurnsOn() {
        // With every flag on, TopOn, DU, Aliyun, Umeng (pre-init then init) and Rangers each log
        // their setup with the configured keys and channel.
        start(true);
        assertTrue(logs("TopOn").containsAll(Arrays.asList("Toutiao direct download false",
                "init key=" + AppApplication.TP_KEY)));
        assertEquals(Arrays.asList("init key=" + AppApplication.DU_KEY), logs("DU"));
        assertEquals("init code=10000", logs("Aliyun").get(0));
        assertEquals("preInit key=" + AppApplication.UM_APP_KEY + " channel=qmltq1", logs("Umeng").get(0));
        assertTrue(logs("Umeng").contains("init key=" + AppApplication.UM_APP_KEY + " channel=qmltq1 deviceType=1"));
        assertEquals("init appId=" + AppApplication.Ranger_APP_ID + " channel=qmltq1 uriConfig=0 enablePlay=true autoStart=true",
                logs("Rangers").get(0));
    }

    @Test
    public void flagsOffLeaveTheirSdksAloneAndDropEvents() {
        // With the flags off TopOn still initializes, while DU, Rangers and Umeng log no setup and
        // the event is dropped; GetOAID sends only the SDK's OAID message, and no delayed DU
        // message follows even after 200 ms.
        start(false);
        AndroilUnityTool.SendRangersAppEvent("level_start");
        AndroilUnityTool.GetOAID();
        idle(200);
        assertTrue(logs("TopOn").contains("init key=" + AppApplication.TP_KEY));
        assertEquals(Collections.emptyList(), logs("DU"));
        assertFalse(logs("Rangers").contains("event level_start"));
        assertFalse(String.join("\n", logs("Rangers")).contains("init"));
        assertFalse(logs("Umeng").contains("event level_start"));
        assertFalse(String.join("\n", logs("Umeng")).contains("init"));
        assertEquals(1, unity().size());
        assertTrue(unity().get(0).startsWith("OnAndroidOAIDUpdaterSDK("));
    }

    @Test
    public void eventsReachRangersAndUmeng() {
        start(true);
        AndroilUnityTool.SendRangersAppEvent("level_start");
        assertTrue(logs("Rangers").contains("event level_start"));
        assertTrue(logs("Umeng").contains("event level_start"));
    }

    @Test
    public void withoutTheGrantTheImeiPermissionIsAskedAndTheAnswerLogged() {
        // Withholding the permission on the telephony shadow before launch makes the activity
        // request READ_PHONE_STATE, and GetIMEI answers an empty string.
        shadowOf(telephony()).setReadPhoneStatePermission(false);
        MainActivity activity = start(false);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        assertEquals("", AndroilUnityTool.GetIMEI());

        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // Returning the permission answer as an activity result drives the activity's permission
        // callback, which logs the refusal.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertTrue(logs(AppApplication.TAG).contains("用户拒绝获取IMEI的权限"));
    }

    @Test
    public void withTheGrantNothingIsAskedAndTheDeviceIdsAreRead() throws Exception {
        grantPhoneState();
        MainActivity activity = start(false);
        // null means no activity was started for a result, so no permission request was made.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(logs(AppApplication.TAG).contains("已有获取IMEI的权限"));

        shadowOf(telephony()).setImei("490154203237518");

        // On a device Settings.System hands android_id on to Settings.Secure; Robolectric keeps the
        // two tables apart, so the device's value is put where the code reads it.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("490154203237518", AndroilUnityTool.GetIMEI());
        assertEquals("9774d56d682e549c", AndroilUnityTool.GetAndroidId());
        // The host's own network interfaces are visible to the test, so a null MAC is asserted
        // only where the host has no wlan0 interface.
        if (NetworkInterface.getByName("wlan0") == null) {
            assertNull(AndroilUnityTool.GetMacAddress());
        }
    }

    @Test
    public void duAndAliyunIdsReachTheGame() throws Exception {
        start(true);
        AndroilUnityTool.GetDUID();
        AndroilUnityTool.GetALID();
        // The two ids arrive from other threads, so the test polls until both messages exist: DUID
        // as 32 lowercase hex digits, ALID as 36 characters of hex and dashes.
        await(() -> unity().size() == 2);
        List<String> messages = unity();
        assertTrue(messages.get(0).matches("OnAndroidDidDUID\\([0-9a-f]{32}\\)"));
        assertTrue(messages.get(1).matches("OnAndroidDidALID\\([0-9a-f-]{36}\\)"));
    }

    @Test
    public void anAliyunSessionThatFailedIsOnlyLogged() throws Exception {
        String key = AppApplication.AL_KEY;
        // The key is empty only during launch, so the session set up then fails; it is restored
        // before the rest of the test, and GetALID then logs code 10002 and sends nothing to the
        // game.
        AppApplication.AL_KEY = "";
        try {
            start(false);
        } finally {
            AppApplication.AL_KEY = key;
        }
        AndroilUnityTool.GetALID();
        await(() -> logs(AppApplication.TAG).contains("获取ALID code: 10002"));
        // await gives up without failing after its last try, so this assert is what reports a
        // missing log line.
        assertTrue(logs(AppApplication.TAG).contains("获取ALID code: 10002"));
        assertEquals(Collections.emptyList(), unity());
    }

    @Test
    public void oaidComesFromTheSdkRangersAndDuLater() {
        start(true);
        AndroilUnityTool.GetOAID();
        List<String> now = unity();
        assertEquals(2, now.size());
        // Cuts the OAID out of "OnAndroidOAIDUpdaterRA(...)" so the SDK's JSON message can be
        // checked to carry the same value, with non-empty VAID and AAID.
        String oaid = now.get(1).substring("OnAndroidOAIDUpdaterRA(".length(), now.get(1).length() - 1);
        assertTrue(now.get(0).matches("OnAndroidOAIDUpdaterSDK\\(\\{\"OAID\":\"" + oaid + "\",\"VAID\":\".+\",\"AAID\":\".+\"\\}\\)"));
        // The DU message is delayed by 200 ms: nothing new at 199 ms, and at 200 ms it arrives
        // with the same OAID.
        idle(199);
        assertEquals(2, unity().size());
        idle(1);
        assertEquals("OnAndroidOAIDUpdaterDU(" + oaid + ")", unity().get(2));
    }

    /** getALID answers from a thread of its own. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms at most 100 times, about two seconds, and simply returns when time
        // runs out.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }
}
