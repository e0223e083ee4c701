package com.mivevel.recon;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

class LocationWorker extends AsyncWorker implements LocationListener {
    private final Context context;
    private final LocationManager locationManager;
    private MivevelScript.WorkerScriptDebugHandler scriptDebugHandler;

    protected ScheduledExecutorService wrapUpSchedulerService;

    private Location mostAccurateLocation;

    private WorkerCompletionHandler workerCompletionHandler;

    private boolean recordedLocation;

    protected final int requestType = 1;

    public LocationWorker(MivevelContext mivevelContext, MivevelScript.WorkerScriptDebugHandler scriptDebugHandler) {
        super(scriptDebugHandler);
        this.scriptDebugHandler = scriptDebugHandler;
        this.context = mivevelContext.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    String workerIdentifier() {
        return "location-worker";
    }

    protected void scheduleWrapUp() {
        try {
            this.wrapUpSchedulerService = Executors.newSingleThreadScheduledExecutor();
            this.wrapUpSchedulerService.schedule(new Runnable() {
                @Override
                public void run() {
                    wrapUpWorker(true, null);
                }
            }, 8, TimeUnit.SECONDS);
        } catch(Exception ex) {}
        try {
            if (this.wrapUpSchedulerService != null) this.wrapUpSchedulerService.shutdown();
        } catch(Exception ex) {}
    }

    @Override
    void work(WorkerCompletionHandler workerCompletionHandler) {
        this.workerCompletionHandler = workerCompletionHandler;

        try {
            if(new GenericUtil(this.context, this.scriptDebugHandler).isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {

                if (Looper.myLooper() == null)
                    Looper.prepare();

                String chosenProvider = null;
                List<String> providers = this.locationManager.getProviders(true);
                if (isNetworkOrGPSProviderEnabled() && providers.size() > 0) {
                    final long timeToInvalidateLocation = 21600000;
                    Date currentTs = new Date();

                    for (String p : providers) {
                        if(chosenProvider == null) {
                            chosenProvider = p;
                        }

                        Location location = getLastKnownLocation(p);
                        if (location == null)
                            continue;

                        long currentTime = currentTs.getTime();
                        long ts = location.getTime();
                        if (currentTime - ts < timeToInvalidateLocation) {
                            if (isLocationMoreAccurate(location, this.mostAccurateLocation)) {
                                this.mostAccurateLocation = location;
                                recordedLocation = true;
                                chosenProvider = p;
                            }
                        }
                    }

                    if(recordedLocation && chosenProvider != null) {
                        wrapUpWorker(true, null);
                    } else {
                        String provider = chosenProvider;
                        if(LocationManager.PASSIVE_PROVIDER.equals(provider))
                            provider = LocationManager.GPS_PROVIDER;
                        requestLocation(provider);
                    }
                    return;
                }
            }
            wrapUpWorker(false, MivevelScript.Error.SERVICE_UNAVAILABLE);
        } catch (Exception ex) {
            wrapUpWorker(false, MivevelScript.Error.SERVICE_UNAVAILABLE);
        }

    }

    @Override
    void wrapUpWorker(final Boolean res, final MivevelScript.Error error) {
        removeLocationUpdates();

        if(this.mostAccurateLocation != null) {
            JSONArray array = new JSONArray();
            try {
                array.put(0, String.valueOf(this.mostAccurateLocation.getLatitude()));
                array.put(1, String.valueOf(this.mostAccurateLocation.getLongitude()));
                array.put(2, String.valueOf(this.mostAccurateLocation.getAccuracy()));
            } catch (JSONException e) {}
            this.dna.addEntry("g1", array, false);
        }
        this.workerCompletionHandler.workerCompleted(res, error, this.dna, this.executionErrors);
    }

    private void requestLocation(String provider) {
        try {
            this.locationManager.requestSingleUpdate(provider, this, null);
        } catch (SecurityException ex) {}
    }

    private boolean isLocationMoreAccurate(Location newLocation, Location refLocation) {
        if(refLocation == null) {
            return true;
        }
        return (int) (newLocation.getAccuracy() - refLocation.getAccuracy()) < 0;
    }

    private Location getLastKnownLocation(String provider) {
        Location location = null;
        try {
            location = this.locationManager.getLastKnownLocation(provider);
        } catch (SecurityException ex) {}
        return location;
    }

    private boolean isNetworkOrGPSProviderEnabled() {
        boolean gpsEnabled = false;
        boolean networkEnabled = false;
        try {
            gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            try {
                this.dna.addEntry("f9", gpsEnabled, false);
            } catch(Exception ex) {}
        } catch(Exception ex) {}
        try {
            networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            try {
                this.dna.addEntry("g2", networkEnabled, false);
            } catch(Exception ex) {}
        } catch(Exception ex) {}
        return gpsEnabled || networkEnabled;
    }

    private void removeLocationUpdates() {
        try {
            if(this.locationManager != null)
                this.locationManager.removeUpdates(this);
        } catch(SecurityException ex) {}
    }

    // Location listener interface
    @Override
    public void onLocationChanged(Location location) {
        if(isLocationMoreAccurate(location, this.mostAccurateLocation)) {
            this.mostAccurateLocation = location;
            recordedLocation = true;
        }

        wrapUpWorker(true, null);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    protected int getRequestType() {
        return requestType;
    }
}
