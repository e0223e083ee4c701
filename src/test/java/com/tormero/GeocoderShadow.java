package com.tormero;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's geocoding backend, which a JVM lacks: every lookup answers the
 * addresses that a test or the JS console put here. Robolectric's own shadow leaves the blocking
 * lookups by name to the missing backend.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
  public static final List<Address> addresses = new ArrayList<>();

  @Implementation
  protected static boolean isPresent() {
    return true;
  }

  @Implementation
  protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
    return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
  }

  @Implementation
  protected List<Address> getFromLocationName(String name, int maxResults, double lowerLeftLatitude,
      double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
    return getFromLocation(0, 0, maxResults);
  }

  @Resetter
  public static void reset() {
    addresses.clear();
  }
}
