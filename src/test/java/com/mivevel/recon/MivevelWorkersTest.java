package com.mivevel.recon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MivevelWorkersTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final MivevelDNA[] result = new MivevelDNA[1];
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
    assertEquals("[{\"entity\":\"user\",\"id\":\"user-1\",\"fields\":{}}]", result[0].getValue("t2"));
  }

  @Test
  public void locationWorkerResultHasTheLocationThatASingleUpdateDelivers() {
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
    assertEquals("[\"47.61\",\"-122.33\",\"12.0\"]", result[0].getValue("g1").toString());
  }
}
