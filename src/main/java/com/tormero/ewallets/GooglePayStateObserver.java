/*
 * Callback without arguments telling listeners to re-read the Google Pay availability state.
 */
package com.tormero.ewallets;

public interface GooglePayStateObserver {
    void onGooglePayStateChanged();
}
