// Stand-in for the Appboy push SDK's notification factory interface (the SDK is not served): builds the notification for an incoming push, or null to show none.
package com.appboy;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import com.appboy.configuration.AppboyConfigurationProvider;

public interface IAppboyNotificationFactory {
  Notification createNotification(AppboyConfigurationProvider appboyConfigurationProvider, Context context, Bundle notificationExtras, Bundle appboyExtras);
}
