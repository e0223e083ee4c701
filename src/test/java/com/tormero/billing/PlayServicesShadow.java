package com.tormero.billing;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services on the device, which a JVM lacks (the real check wants a
 * Google-signed package): a test installs them by setting {@link #installed}.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {
  public static boolean installed;

  @Implementation
  protected int isGooglePlayServicesAvailable(Context context) {
    return installed ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
  }
}
