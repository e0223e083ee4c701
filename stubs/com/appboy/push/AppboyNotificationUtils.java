// Stand-in for the Appboy push SDK's notification helpers (the SDK is not served): opens what an opened notification points to.
package com.appboy.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class AppboyNotificationUtils {
  private AppboyNotificationUtils() {}

  /** Opens the extras' "uri" when there is one, else the app's launch activity. */
  public static void routeUserWithNotificationOpenedIntent(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    String uri = extras == null ? null : extras.getString("uri");
    Intent open = uri != null
        ? new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (open != null) {
      context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }
}
