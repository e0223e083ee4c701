package com.tormero.billing.support;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Asks Google Play services whether they are installed and usable on this device.
 */
public class PlayServicesHelper {
    private final Context context;

    public PlayServicesHelper(Context context) {
        this.context = context;
    }

    /**
     * 0 (ConnectionResult.SUCCESS) when Play services are available, otherwise the reason they
     * are not.
     */
    public int isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
