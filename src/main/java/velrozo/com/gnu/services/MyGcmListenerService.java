/*
 * Turns an incoming GCM push message into an EventBus NotificationEvent and, when nothing else
 * listens for that event, shows it as a system notification. onMessageReceived copies the
 * "message" extra into the event. If no subscriber exists it first registers this service, so the
 * post reaches onEvent, which unregisters and builds the notification.
 */
package velrozo.com.gnu.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import velrozo.com.gnu.R;
import velrozo.com.gnu.activities.MainActivity;
import velrozo.com.gnu.models.NotificationEvent;

import static velrozo.com.gnu.helper.Constants.LOG_TAG;

public class MyGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The text is null when the bundle has no "message" key, and that null goes into the event
        // and the notification text.
        String message = data.getString("message");
        // Topic and direct messages are treated the same here; both branches only log.
        if (from.startsWith("/topics/")) {
            Log.e(LOG_TAG, "push messsage: " + message);
        } else {
            Log.e(LOG_TAG, "push messsage: " + message);
        }
        NotificationEvent notification = new NotificationEvent();
        notification.setMessage(message);
        // Without another subscriber, this service shows the notification itself
        if (!EventBus.getDefault().hasSubscriberForEvent(NotificationEvent.class)) {
            // Registering must come before posting, since EventBus delivers only to subscribers
            // registered at post time; with the default posting thread mode, onEvent runs on this
            // thread before post returns.
            EventBus.getDefault().register(this);
            EventBus.getDefault().post(notification);
        } else {
            EventBus.getDefault().post(notification);
        }
    }
    @Subscribe
    public void onEvent(NotificationEvent event) {
        Log.e(LOG_TAG,"ON EVENT RECEIVED");
        // Unregistering first means the next message checks hasSubscriberForEvent again instead of
        // finding this service still registered.
        EventBus.getDefault().unregister(this);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logo)
                        .setContentTitle("GNU")
                            .setContentText(event.getMessage())
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setLights(getResources().getColor(R.color.colorPrimary), 1000, 1000)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(event.getMessage()))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.gnu_logo_list));
        Intent resultIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on each notification.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        // A fixed id means each new message replaces the previous notification rather than adding
        // another.
        int mNotificationId = 1;
        // Gets an instance of the NotificationManager service
        NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(this);
// Builds the notification and issues it.
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }
}
