// Stand-in for the Appboy push SDK's default notification factory (the SDK is not served): a notification with the push's title and text that, when tapped, broadcasts <package>.intent.APPBOY_NOTIFICATION_OPENED with the push's extras.
package com.appboy.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import com.appboy.configuration.AppboyConfigurationProvider;

public class AppboyNotificationFactory {
  private static final AppboyNotificationFactory INSTANCE = new AppboyNotificationFactory();

  public static AppboyNotificationFactory getInstance() {
    return INSTANCE;
  }

  public NotificationCompat.Builder populateNotificationBuilder(AppboyConfigurationProvider appboyConfigurationProvider, Context context, Bundle notificationExtras, Bundle appboyExtras) {
    Intent opened = new Intent(context.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED")
        .setPackage(context.getPackageName())
        .putExtras(notificationExtras);
    return new NotificationCompat.Builder(context, "")
        .setSmallIcon(context.getApplicationInfo().icon)
        .setContentTitle(notificationExtras.getString("title"))
        .setContentText(notificationExtras.getString("text"))
        .setAutoCancel(true)
        .setContentIntent(PendingIntent.getBroadcast(context, (int) System.nanoTime(), opened,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
  }
}
