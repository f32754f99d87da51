/*
 * Launches with every flag on and checks the startup wiring: AppApplication is the application,
 * MainActivity registers itself as shared and as the player's current activity, puts a UnityPlayer
 * first in the content view and creates the WeChat API. It then checks that the back key and a
 * touch are consumed and reach the player.
 */
package club.lannoria.pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTest {
    @Test
    public void appAndMainActivityStartAroundTheUnityPlayer() {
        MainActivity activity = start(true);
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertSame(activity, MainActivity.shared());
        assertSame(activity, UnityPlayer.currentActivity);
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertNotNull(activity.api);

        // Both handlers return true, and the player's log shows them as injectEvent lines, key
        // first then touch, following the start and resume it got during launch.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        List<String> player = logs("Unity");
        assertEquals(Arrays.asList("start", "resume"), player.subList(0, 2));
        assertTrue(player.get(2).startsWith("injectEvent KeyEvent { action=ACTION_DOWN, keyCode=4,"));
        assertTrue(player.get(3).startsWith("injectEvent MotionEvent { action=ACTION_DOWN"));
    }
}
