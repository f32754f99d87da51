package club.lannoria.pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
    }
}
