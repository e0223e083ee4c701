/*
 * Immutable location reading with latitude, longitude, accuracy and the time it was fetched, all
 * fixed by the constructor.
 */
package com.tormero.appupgrade.legacy.location;

public class DeviceLocation {

    public final double accuracy;
    public final long fetch_timestamp;
    public final double latitude;
    public final double longitude;

    /**
     * Arguments come as latitude, longitude, accuracy, then timestamp, unlike the field order.
     */
    public DeviceLocation(double latitude, double longitude, double accuracy, long fetch_timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.fetch_timestamp = fetch_timestamp;
    }

    public void validate() throws Exception{
    }

}
