/*
 * Drives the ad calls of AndroilUnityTool as the game would and checks what came out: placement
 * loads from the TopOn log, messages to the game through unity(), taps through a recording
 * listener, and splash steps through NotificationCenter. Each test launches with start, runs the
 * main looper so stub loads complete, and then shows an ad. It then either taps the ad and
 * advances the clock by ATStubAd.PLAY_MILLIS to play it to its end, or closes it early with the
 * back key.
 */
package club.lannoria.pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;

import com.anythink.core.api.ATStubAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdsTest extends AppTest {
    /**
     * Click callbacks in arrival order, prefixed with the ad kind, so a test can tell which kind
     * of ad reported a click.
     */
    private final List<String> clicks = new ArrayList<>();
    /**
     * Splash notification ids in the order NotificationCenter delivered them.
     */
    private final List<Integer> steps = new ArrayList<>();

    private final ADClickListener listener = new ADClickListener() {
        @Override
        public void OnAndroidSplashAdsClicked(String placeId) {
            clicks.add("splash " + placeId);
        }

        @Override
        public void OnAndroidIntersAdsClicked(String placeId) {
            clicks.add("inters " + placeId);
        }

        @Override
        public void OnAndroidRewardAdsClicked(String placeId) {
            clicks.add("reward " + placeId);
        }
    };

    /**
     * Clicks the first child of the content view of the newest dialog, which the tests treat as
     * the ad being shown.
     */
    private static void tapAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    /**
     * Backing out of the newest dialog closes the ad before it finishes; idle(0) then runs the
     * close callbacks already queued on the main looper.
     */
    private static void backKey() {
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(0);
    }

    /**
     * Counts the "load <placement>" lines in the TopOn log; one load at setup plus one reload
     * gives 2.
     */
    private static int loads(String placement) {
        return Collections.frequency(logs("TopOn"), "load " + placement);
    }

    @Test
    public void rewardedVideoPlaysToItsRewardAndLoadsTheNext() {
        start(false);
        AndroilUnityTool.SetRewardClickListener(listener);
        AndroilUnityTool.SetRewardUnitId("r1", "player7");
        assertFalse(AndroilUnityTool.IsRewardReaday());
        // The stub load completes only when the main looper runs, so readiness goes from false to
        // true across idle(0).
        idle(0);
        assertTrue(AndroilUnityTool.IsRewardReaday());
        // The second-to-last TopOn line is the extra data set for r1: a 32-digit lowercase hex
        // custom value and the user id passed to SetRewardUnitId.
        assertTrue(logs("TopOn").get(logs("TopOn").size() - 2)
                .matches("localExtra r1 \\{user_custom_data=[0-9a-f]{32}, user_id=player7\\}"));

        // The text given to ShowReward is shown as a toast centred on screen.
        assertTrue(AndroilUnityTool.ShowReward("Watch to win"));
        assertEquals("Watch to win", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        tapAd();
        idle(ATStubAd.PLAY_MILLIS);

        assertEquals(Arrays.asList("OnAndroidRewardAdsClickNumber(1)",
                "OnAndroidRewardAdsClosedReward(ATAdInfo{placementId=r1})"), unity());
        assertEquals(Arrays.asList("reward ATAdInfo{placementId=r1}"), clicks);
        // Two loads: the one started by SetRewardUnitId and the one started after the rewarded ad
        // closed, which is why it is ready again.
        assertEquals(2, loads("r1"));
        assertTrue(AndroilUnityTool.IsRewardReaday());
    }

    @Test
    public void rewardedVideoClosedEarlyGivesNoRewardAndCountsOnlyItsOwnClicks() {
        start(false);
        AndroilUnityTool.SetRewardClickListener(listener);
        AndroilUnityTool.SetRewardUnitId("r1", "player7");
        idle(0);
        AndroilUnityTool.ShowReward("");
        tapAd();
        idle(ATStubAd.PLAY_MILLIS);
        // The reload after the first close makes a second show succeed; backKey closes it early,
        // so the game gets ClosedFailed, and ClickNumber(0) because this second ad was never
        // tapped.
        assertTrue(AndroilUnityTool.ShowReward(""));
        backKey();

        assertEquals(Arrays.asList("OnAndroidRewardAdsClickNumber(1)",
                "OnAndroidRewardAdsClosedReward(ATAdInfo{placementId=r1})",
                "OnAndroidRewardAdsClickNumber(0)",
                "OnAndroidRewardAdsClosedFailed(ATAdInfo{placementId=r1})"), unity());
    }

    @Test
    public void adsThatAreNotReadyShowNothingAndLoadAgainAndAGoneActivityFailsThePlay() {
        start(false);
        AndroilUnityTool.SetRewardUnitId("r1", "player7");
        AndroilUnityTool.SetIntersUnitId("i1");
        AndroilUnityTool.SetIntersVideoUnitId("v1");
        // Nothing has loaded before the looper runs, so each show returns false and starts another
        // load, giving two loads per placement.
        assertFalse(AndroilUnityTool.ShowReward("x"));
        assertFalse(AndroilUnityTool.ShowInters());
        assertFalse(AndroilUnityTool.ShowIntersVideo());
        assertEquals(Arrays.asList(2, 2, 2), Arrays.asList(loads("r1"), loads("i1"), loads("v1")));
        idle(0);
        assertTrue(AndroilUnityTool.IsRewardReaday());
        assertTrue(unity().isEmpty());

        MainActivity.shared().finish();
        // With the activity finished, ShowReward still returns true because an ad is ready, but
        // the play fails and only PlayFailed reaches the game.
        assertTrue(AndroilUnityTool.ShowReward(""));
        assertEquals(Arrays.asList("OnAndroidRewardAdsPlayFailed(ATAdInfo{placementId=r1})"), unity());
    }

    @Test
    public void anEmptyPlacementLoadsNothing() {
        start(false);
        // An empty placement id is refused: the failure is logged under AppApplication.TAG and the
        // reward never becomes ready.
        AndroilUnityTool.SetRewardUnitId("", "player7");
        idle(0);
        assertFalse(AndroilUnityTool.IsRewardReaday());
        assertTrue(logs(AppApplication.TAG).contains("TopOn激励加载失败: placement id is empty"));
    }

    @Test
    public void interstitialsShowCloseAndLoadTheNext() {
        start(false);
        AndroilUnityTool.SetRewardClickListener(listener);
        AndroilUnityTool.SetIntersUnitId("i1");
        AndroilUnityTool.SetIntersVideoUnitId("v1");
        idle(0);

        // The interstitial is tapped and played through, the video interstitial is closed with
        // back, and ShowInters succeeds again because a new i1 was loaded after its close; only i1
        // appears in clicks since v1 was never tapped.
        assertTrue(AndroilUnityTool.ShowInters());
        tapAd();
        idle(ATStubAd.PLAY_MILLIS);
        assertTrue(AndroilUnityTool.ShowIntersVideo());
        backKey();
        assertTrue(AndroilUnityTool.ShowInters());

        assertEquals(Arrays.asList("OnAndroidIntersAdsClosed(ATAdInfo{placementId=i1})",
                "OnAndroidIntersAdsClosed(ATAdInfo{placementId=v1})"), unity());
        assertEquals(Arrays.asList("inters ATAdInfo{placementId=i1}"), clicks);
        assertTrue(AndroilUnityTool.ShowIntersVideo());
    }

    /**
     * Registers a recorder for splash steps 1 to 4, launches with every flag on so the splash is
     * shown during startup, and returns the first child of the content view, which holds the
     * splash container.
     */
    private ViewGroup startWithSplash() {
        AndroilUnityTool.SetRewardClickListener(listener);
        NotificationCenter.NotificationCenterDelegate recorder = new NotificationCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, Object... args) {
                steps.add(id);
            }
        };
        // The observers must be in place before start(true), because the splash loads and shows
        // during launch and steps 1 and 2 would otherwise be posted to nobody.
        for (int id = 1; id <= 4; id++) {
            NotificationCenter.getInstance().addObserver(recorder, id);
        }
        MainActivity activity = start(true);
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void splashShowsOverThePlayerAndGoesWhenItCloses() {
        ViewGroup player = startWithSplash();
        ViewGroup container = player.findViewById(R.id.splash_ad_container);
        // Steps 1 and 2 have already been posted when start returns; clicking and playing through
        // adds 3 and 4, sends the close to the game and removes the overlay from the player view.
        assertEquals(Arrays.asList(1, 2), steps);
        container.getChildAt(0).performClick();
        idle(ATStubAd.PLAY_MILLIS);

        assertEquals(Arrays.asList(1, 2, 3, 4), steps);
        assertEquals(Arrays.asList("splash ATAdInfo{placementId=" + AppApplication.TP_SPLASH_ID + "}"), clicks);
        assertEquals(Arrays.asList("OnAndroidSplashClosed(ATAdInfo{placementId=" + AppApplication.TP_SPLASH_ID + "})"), unity());
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void aSplashThatFailsToLoadTakesTheOverlayAway() {
        String splashId = AppApplication.TP_SPLASH_ID;
        // An empty splash id makes the load fail, so only step 4 is posted, the overlay is removed
        // and the game receives nothing; the finally restores the static field so later tests keep
        // the real id.
        AppApplication.TP_SPLASH_ID = "";
        try {
            ViewGroup player = startWithSplash();
            assertEquals(Arrays.asList(4), steps);
            assertEquals(0, player.getChildCount());
            assertTrue(unity().isEmpty());
        } finally {
            AppApplication.TP_SPLASH_ID = splashId;
        }
    }
}
