/*
 * Builds Appboy push notifications. While the app is in the foreground it returns null; otherwise
 * it takes the SDK's default builder and sets the app's channel and bundled sound on it.
 */
package com.tormero.notification;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.appboy.IAppboyNotificationFactory;
import com.appboy.configuration.AppboyConfigurationProvider;
import com.appboy.push.AppboyNotificationFactory;
import com.tormero.MainApplication;
import com.tormero.R;

public class OUAppboyNotificationFactory implements IAppboyNotificationFactory {
  @Override
  public Notification createNotification(AppboyConfigurationProvider appboyConfigurationProvider, Context context, Bundle notificationExtras, Bundle appboyExtras) {

    // The application context must be a MainApplication, or this cast throws ClassCastException.
    boolean isAppForegrounded = ((MainApplication) context.getApplicationContext()).getIsAppForegrounded();

    // No notification is shown while the app is in the foreground.
    if (isAppForegrounded) {
      return null;
    }

    // Setup Appboy default notification.
    NotificationCompat.Builder builder = AppboyNotificationFactory.getInstance().populateNotificationBuilder(appboyConfigurationProvider, context, notificationExtras, appboyExtras);

    // Ensure our notification channel is applied
    builder.setChannelId(context.getString(R.string.notification_channel_id));

    // Custom notification sound
    Uri sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.offetup_notification);
    builder.setSound(sound);

    // The channel id set here must match the channel that PushNotificationManagerHelper creates.
    return builder.build();
  }
}
