/*
 * Base for the Robolectric tests. Before each test it replaces the ad manager singleton; each
 * launch sets the five AppApplication flags to one value and starts MainActivity through the
 * package's launcher intent; after each test it tears the last activity down. Tests read results
 * from ShadowLog: unity() gives messages sent to the game and logs(tag) every line of one tag.
 * idle advances the main looper's clock so queued and delayed tasks run.
 */
package club.lannoria.pinball;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does: the flags are set first, then Robolectric creates AppApplication
 * and launches the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {
    /**
     * Set by each launch and read by closeActivity; a test that launches twice replaces it, so
     * only the latest activity is torn down after the test.
     */
    protected ActivityController<MainActivity> controller;

    /** Each test is a new launch, so the process-wide ad manager starts empty as in a new process. */
    @Before
    public void newProcess() throws Exception {
        // Overwrites the private static instance field with an object from the private no-arg
        // constructor, so ads loaded by an earlier test are not visible to this one.
        Field instance = TPAdsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<TPAdsManager> constructor = TPAdsManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    /**
     * With LazyApplication on, the application is created at the first
     * RuntimeEnvironment.getApplication call in launch, so the flags set here are already in place
     * when AppApplication starts.
     */
    protected MainActivity start(boolean flagsOn) {
        AppApplication.isDebug = flagsOn;
        AppApplication.isUM = flagsOn;
        AppApplication.isRA = flagsOn;
        AppApplication.isDU = flagsOn;
        AppApplication.isSP = flagsOn;
        return launch();
    }

    protected MainActivity launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, postCreate and resume and makes it
        // visible before it is returned.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void closeActivity() {
        if (controller != null) {
            // The null check covers tests that never launched an activity.
            controller.pause().stop().destroy();
        }
    }

    protected static void idle(long millis) {
        // Runs every main-looper task due within the given time, including delayed ones; idle(0)
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the game received, as "Method(arg)". */
    protected static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only INFO lines of the Unity tag are game messages; lines at other levels are
            // skipped, and the fixed prefix is cut so what remains reads like
            // "OnAndroidSplashClosed(...)".
            if (item.type == Log.INFO) {
                messages.add(item.msg.substring("UnitySendMessage Global.".length()));
            }
        }
        return messages;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
