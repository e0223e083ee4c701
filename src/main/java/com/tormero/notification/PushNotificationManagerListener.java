/*
 * Handles notification-open broadcasts: Appboy routes the user first, then any extras without a
 * "uri" key go to JavaScript through PushNotificationManagerModule.
 */
package com.tormero.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appboy.push.AppboyNotificationUtils;

public class PushNotificationManagerListener extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle extras = intent.getExtras();

    // Routing runs before the check, so notifications with a deep link are still routed by Appboy.
    AppboyNotificationUtils.routeUserWithNotificationOpenedIntent(context, intent);

    // Notifications without a deep link are passed on to the React context
    if (!extras.containsKey("uri")){
      PushNotificationManagerModule.sendNotificationReceivedEvent(extras);
    }
  }
}
