/*
 * A full-screen activity that hosts a Unity player view and passes it lifecycle, memory,
 * configuration, focus and input events. It also reports pause and resume to two analytics
 * libraries. Because onCreate can finish early without building the player, each forwarding method
 * checks mUnityPlayer for null and otherwise falls back to the default Activity behaviour.
 */
package club.lannoria.pinball;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
  protected UnityPlayer mUnityPlayer;

  protected void onCreate(Bundle bundle)
  {
    // The no-title feature has to be requested before setContentView, or the window rejects it.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(bundle);

    // If another Unity activity is still alive, this instance closes itself without creating a
    // player, leaving mUnityPlayer null.
    if (UnityPlayer.currentActivity != null && !UnityPlayer.currentActivity.isFinishing() && !UnityPlayer.currentActivity.isDestroyed()) {
      finish();
      return;
    }
    mUnityPlayer = new UnityPlayer(this);
    setContentView(mUnityPlayer);
    mUnityPlayer.requestFocus();
  }

  protected void onNewIntent(Intent intent)
  {
    // Stores the new intent so that later getIntent calls return it.
    setIntent(intent);
  }

  protected void onDestroy()
  {
    if (mUnityPlayer != null)
    {
      mUnityPlayer.destroy();
    }
    super.onDestroy();
  }

  protected void onPause()
  {
    super.onPause();
    if (mUnityPlayer != null)
    {
      mUnityPlayer.pause();
    }
    // MobclickAgent is told only when AppApplication.isUM is set, while AppLog is always told.
    // onResume mirrors this.
    if(AppApplication.isUM){
      MobclickAgent.onPause(this);
    }

    com.bytedance.applog.AppLog.onPause(this);
  }

  protected void onResume()
  {
    super.onResume();
    if (mUnityPlayer != null)
    {
      mUnityPlayer.resume();
    }

    if(AppApplication.isUM){
      MobclickAgent.onResume(this);
    }

    com.bytedance.applog.AppLog.onResume(this);
  }

  protected void onStart()
  {
    super.onStart();
    if (mUnityPlayer != null)
    {
      mUnityPlayer.start();
    }
  }

  protected void onStop()
  {
    super.onStop();
    if (mUnityPlayer != null)
    {
      mUnityPlayer.stop();
    }
  }

  public void onLowMemory()
  {
    super.onLowMemory();
    if (mUnityPlayer != null)
    {
      mUnityPlayer.lowMemory();
    }
  }

  public void onTrimMemory(int level)
  {
    super.onTrimMemory(level);
    // Only the running-critical level reaches the player, as a low-memory signal.
    if (level == TRIM_MEMORY_RUNNING_CRITICAL)
    {
      if (mUnityPlayer != null)
      {
        mUnityPlayer.lowMemory();
      }
    }
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (mUnityPlayer != null)
    {
      mUnityPlayer.configurationChanged(newConfig);
    }
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    if (mUnityPlayer != null)
    {
      mUnityPlayer.windowFocusChanged(hasFocus);
    }
  }

  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // Only ACTION_MULTIPLE events are injected here. Other key events go through super to
    // onKeyDown and onKeyUp below, which inject them whenever the player exists and return its
    // result without calling super.
    if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
    {
      return mUnityPlayer.injectEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }

  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if (mUnityPlayer != null)
    {
      return mUnityPlayer.injectEvent(event);
    }
    return super.onKeyUp(keyCode, event);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (mUnityPlayer != null)
    {
      return mUnityPlayer.injectEvent(event);
    }
    return super.onKeyDown(keyCode, event);
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    if (mUnityPlayer != null)
    {
      return mUnityPlayer.injectEvent(event);
    }
    return super.onTouchEvent(event);
  }

  public boolean onGenericMotionEvent(MotionEvent event)
  {
    if (mUnityPlayer != null)
    {
      return mUnityPlayer.injectEvent(event);
    }
    return super.onGenericMotionEvent(event);
  }
}
