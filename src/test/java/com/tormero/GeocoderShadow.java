package com.tormero;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the platform's geocoding backend, which a JVM lacks: it answers from the addresses
 * that a test or the JS console put here, by name those whose postal code or locality the name
 * holds, by position the nearest first. Robolectric's own shadow leaves the blocking lookups by
 * name to the missing backend.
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
    List<Address> nearest = new ArrayList<>(addresses);
    nearest.sort(Comparator.comparingDouble(
        a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
    return nearest.subList(0, Math.min(maxResults, nearest.size()));
  }

  @Implementation
  protected List<Address> getFromLocationName(String name, int maxResults, double lowerLeftLatitude,
      double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
    List<Address> matches = new ArrayList<>();
    for (Address address : addresses) {
      if (holds(name, address.getPostalCode()) || holds(name, address.getLocality())) matches.add(address);
    }
    return matches.subList(0, Math.min(maxResults, matches.size()));
  }

  private static boolean holds(String name, String part) {
    return part != null && !part.isEmpty() && name.contains(part);
  }

  @Resetter
  public static void reset() {
    addresses.clear();
  }
}
