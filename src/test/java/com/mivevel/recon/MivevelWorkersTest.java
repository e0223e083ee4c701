/*
 * Tests the data and location workers under Robolectric. Each worker is built on a context holding
 * the application and is run with keep, which stores the data it completes with in result.
 * Location is faked by granting the permission, enabling GPS on the shadow LocationManager and
 * simulating an update. The last test runs the whole script and waits on a latch for its callback.
 */
package com.mivevel.recon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MivevelWorkersTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final MivevelDNA[] result = new MivevelDNA[1];
  /**
   * Stores the third argument in result[0] and ignores the others.
   */
  private final AsyncWorker.WorkerCompletionHandler keep = (s, e, d, err) -> result[0] = d;

  private MivevelContext context() {
    MivevelContext context = new MivevelContext();
    context.setApplicationContext(app);
    return context;
  }

  @Test
  public void dataWorkerSignalsCarryTheUserAndTheTransactionEntry() throws Exception {
    MivevelContext context = context();
    context.setUserId("user-1");
    context.addTransactionEntry("user", "user-1", null);
    new DataWorker0(context, message -> {}).work(keep);
    assertEquals("user-1", result[0].getValue("a2"));
    // A transaction entry added with null fields is serialized with an empty fields object.
    assertEquals("[{\"entity\":\"user\",\"id\":\"user-1\",\"fields\":{}}]", result[0].getValue("t2"));
  }

  @Test
  public void locationWorkerResultHasTheLocationThatASingleUpdateDelivers() {
    // The permission and an enabled GPS provider let the worker register its location request.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager locationManager = app.getSystemService(LocationManager.class);
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    new LocationWorker(context(), message -> {}).work(keep);

    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(47.61);
    location.setLongitude(-122.33);
    location.setAccuracy(12f);
    location.setTime(System.currentTimeMillis());
    shadowOf(locationManager).simulateLocation(location);
    shadowOf(Looper.getMainLooper()).idle();
    // Latitude, longitude and accuracy are stored as strings, so 12f comes out as "12.0".
    assertEquals("[\"47.61\",\"-122.33\",\"12.0\"]", result[0].getValue("g1").toString());
  }

  /** The script starts its workers on a looping thread of its own, so the update arrives well before the 8 s wrap-up. */
  @Test
  public void locationWorkerThatTheScriptStartsGetsItsUpdate() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager locationManager = app.getSystemService(LocationManager.class);
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    MivevelContext context = context();
    context.setCustomerId("customer-1");
    context.setRequestEndpoint("http://127.0.0.1:9/b"); // nothing answers: the upload ends in an error
    context.setExtras(new MivevelContext.Extras[] {MivevelContext.Extras.LOCATION});
    CountDownLatch completed = new CountDownLatch(1);
    MivevelScript.getInstance().getDeviceId(context, map -> completed.countDown());
    // Without waiting for a registered GPS request, the simulated location could be delivered
    // before anything is listening.
    for (long end = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < end
        && shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); ) {
      Thread.sleep(10);
    }

    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setTime(System.currentTimeMillis());
    shadowOf(locationManager).simulateLocation(location);
    // The latch is counted down when getDeviceId calls back, even if the upload fails.
    assertTrue(completed.await(5, TimeUnit.SECONDS));
  }
}
