/*
 * Keeps one shared instance that posts a single ongoing notification with a custom layout. Tapping
 * the notification opens the app's launch activity. initialization must supply a Context before
 * startSentNotification is called, or there is no context to use.
 */
package cn.zenbevio.wudi2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class immortalNotification {

    private static final immortalNotification instance = new immortalNotification();
    private String CHANNEL_ID = "push_channel_id";
    private Context context;

    public void initialization(Context context) {
        this.context = context;
    }

    public static immortalNotification GetInstance(){
        return instance;
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O. The channel is created on every send with the same
        // id and low importance.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID,"通知！", NotificationManager.IMPORTANCE_LOW);
            serviceChannel.setDescription("财神送福，超级红包又来啦！");
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    public void startSentNotification(){
        createNotificationChannel();
        Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the launch intent
        // and updates its extras on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.push_icon_s)
                .setContentIntent(contentIntent)
                .setCustomContentView(new RemoteViews(context.getPackageName(),R.layout.custom_notification))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(false);
        // Marked ongoing and not auto-cancelled, so a tap leaves it shown. The fixed id 10001
        // makes each call replace the same notification.
        notification.setOngoing(true);
        NotificationManagerCompat.from(context).notify(10001, notification.build());
    }
}
