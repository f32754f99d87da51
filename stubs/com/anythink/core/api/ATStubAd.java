// Shared behaviour of the TopOn stand-in ads (the ad network is not here). A load succeeds on the
// main looper once ATSDK.init has run and the placement id is not empty, else it fails with the
// reason. A showing is a plain placeholder: a tap on it is a click, the back key closes it early,
// and after PLAY_MILLIS it ends by itself.
package com.anythink.core.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class ATStubAd {
    public static final long PLAY_MILLIS = 3000;

    protected final Handler main = new Handler(Looper.getMainLooper());
    protected final String placementId;
    protected final ATAdInfo info;
    private boolean ready;
    private Runnable hide;
    private final Runnable ending = new Runnable() {
        @Override
        public void run() {
            finish(true);
        }
    };

    protected ATStubAd(String placementId) {
        this.placementId = placementId;
        this.info = new ATAdInfo(placementId);
    }

    public void load() {
        Log.d(ATSDK.TAG, "load " + placementId);
        main.post(new Runnable() {
            @Override
            public void run() {
                String why = ATSDK.appKey == null ? "ATSDK.init was not called"
                        : placementId == null || placementId.isEmpty() ? "placement id is empty" : null;
                ready = why == null;
                if (ready) {
                    onLoaded();
                } else {
                    onLoadFailed(new AdError(why));
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            onPlayFailed(new AdError("no live activity to show " + placementId));
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder(activity));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finish(false);
            }
        });
        dialog.show();
        play(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    protected View placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF1565C0);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(ATSDK.TAG, "click " + placementId);
                onClicked();
            }
        });
        return view;
    }

    protected void play(Runnable hide) {
        Log.d(ATSDK.TAG, "show " + placementId);
        ready = false;
        this.hide = hide;
        onStarted();
        // Every showing here is a plain "AD" view that ends after PLAY_MILLIS; a TopOn ad shows
        // its own creative and runs as long as that creative lasts.
        main.postDelayed(ending, PLAY_MILLIS);
    }

    private void finish(boolean completed) {
        if (hide == null) {
            return;
        }
        main.removeCallbacks(ending);
        hide.run();
        hide = null;
        Log.d(ATSDK.TAG, "end " + placementId + (completed ? "" : " early"));
        onFinished(completed);
    }

    protected void onLoaded() {
    }

    protected void onLoadFailed(AdError error) {
    }

    protected void onStarted() {
    }

    protected void onClicked() {
    }

    protected void onFinished(boolean completed) {
    }

    protected void onPlayFailed(AdError error) {
    }
}
