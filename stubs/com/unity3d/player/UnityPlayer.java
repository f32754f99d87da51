// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine is not
// here: this view renders nothing, logs every call under the tag "Unity", and UnitySendMessage only
// logs the message the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + arg + ")");
    }

    private void call(String what) {
        Log.d("Unity", what);
    }

    public void destroy() {
        call("destroy");
    }

    public void pause() {
        call("pause");
    }

    public void resume() {
        call("resume");
    }

    public void start() {
        call("start");
    }

    public void stop() {
        call("stop");
    }

    public void lowMemory() {
        call("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        call("configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        call("windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        call("injectEvent " + event);
        return true;
    }
}
