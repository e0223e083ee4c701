/*
 * Tests OUGeolocation's zipcode, address and reverse lookups through JsConsole. GeocoderShadow
 * answers geocoder queries from its static addresses list, which answer fills with one Seattle
 * address.
 */
package com.tormero.geolocation;

import static org.junit.Assert.assertEquals;

import android.location.Address;

import com.tormero.GeocoderShadow;
import com.tormero.JsConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OUGeolocationModuleTest {
  /**
   * The record each lookup resolves with: the postal code, the locality joined with the admin
   * area, and the coordinates.
   */
  private static final String SEATTLE =
      "resolve {\"zipcode\":\"98101\",\"locationName\":\"Seattle, WA\",\"lon\":-122.33,\"lat\":47.61}";
  private static final String NOT_FOUND = "reject E_GEOLOCATION_ADDRESS_NOT_FOUND";
  private JsConsole js;

  @Before
  public void start() throws Exception {
    js = new JsConsole().start();
  }

  private static void answer(String countryCode) {
    Address address = new Address(Locale.US);
    address.setLocality("Seattle");
    address.setAdminArea("WA");
    address.setPostalCode("98101");
    address.setCountryCode(countryCode);
    address.setLatitude(47.61);
    address.setLongitude(-122.33);
    GeocoderShadow.addresses.add(address);
  }

  @Test
  public void geocodesZipcodeAddressAndPosition() throws Exception {
    // Every lookup resolves with the queued Seattle record, not with the Portland answer given
    // through the console's geocoder line.
    js.call("geocoder {\"locality\":\"Portland\",\"adminArea\":\"OR\",\"postalCode\":\"97205\","
        + "\"countryCode\":\"US\",\"lat\":45.52,\"lon\":-122.68}");
    answer("US");
    assertEquals(Collections.singletonList(SEATTLE), js.call("OUGeolocation.geocodeZipcode(\"98101\")"));
    assertEquals(Collections.singletonList(SEATTLE), js.call("OUGeolocation.geocodeAddress(\"1 Pike St, Seattle\")"));
    assertEquals(Collections.singletonList(SEATTLE), js.call("OUGeolocation.reverseGeocodeLocation(47.61, -122.33)"));
  }

  @Test
  public void zipcodeNeedsThatPostalCodeInTheUs() throws Exception {
    answer("US");
    // A zipcode lookup must get back that same postal code: "Seattle" finds an address with 98101,
    // and the lookup is rejected.
    assertEquals(NOT_FOUND + " address not found", js.call("OUGeolocation.geocodeZipcode(\"Seattle\")").get(0));
    GeocoderShadow.addresses.clear();
    // With the address in Canada, both the zipcode lookup and the free-form address lookup reject.
    answer("CA");
    assertEquals(NOT_FOUND + " address not found", js.call("OUGeolocation.geocodeZipcode(\"98101\")").get(0));
    assertEquals(NOT_FOUND + " address not found", js.call("OUGeolocation.geocodeAddress(\"Seattle\")").get(0));
  }

  @Test
  public void positionWithNoAddressIsNotFound() throws Exception {
    // An empty address list gives a different message from an address that fails the checks.
    assertEquals(NOT_FOUND + " no addresses found",
        js.call("OUGeolocation.reverseGeocodeLocation(0, 0)").get(0));
  }
}
