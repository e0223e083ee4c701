/*
 * Creates the app's one notification channel on Android 8 and later, using the same id string and
 * sound resource that OUAppboyNotificationFactory applies. On earlier versions nothing happens,
 * since channels do not exist there.
 */
package com.tormero.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tormero.R;

public class PushNotificationManagerHelper {

  /**
   * Call this before notifications are posted so that the channel id they reference already
   * exists.
   */
  public static void initNotificationChannels(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Default importance plays sound but does not pop up a heads-up notification.
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // A null service means no channel is created and the method returns quietly.
      if (notificationManager == null) {
        return;
      }

      addNotificationChannel(
              context,
              notificationManager,
              R.string.notification_channel_id,
              R.string.notification_channel_name,
              importance
      );
    }
  }

  // Add notifications
  @RequiresApi(api = Build.VERSION_CODES.O)
  private static void addNotificationChannel(Context context, NotificationManager notificationManager, int resourceIDChannel, int resourceIDName, int importance) {
    // Default channel
    NotificationChannel channel = new NotificationChannel(
      context.getString(resourceIDChannel),
      context.getString(resourceIDName),
      importance
    );

    // Custom sound
    Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
            + "://" + context.getPackageName() + "/" + R.raw.offetup_notification);
    // Notification usage makes the sound follow the notification volume stream.
    AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();
    // Once a channel exists, the system keeps its sound and light settings; creating it again with
    // the same id does not change them.
    channel.setSound(soundUri, audioAttributes);

    // Other settings
    channel.canShowBadge();
    channel.enableLights(true);
    channel.setLightColor(Color.RED);
    channel.enableVibration(true);

    // Creating an existing channel again only refreshes its name, so this can run on every
    // startup.
    notificationManager.createNotificationChannel(channel);
  }
}
