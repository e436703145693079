// Replacement for the location-collection SDK, which can't be had here: where and when a shipment
// step took place.
package com.alct.mdp.model;

public class Location {
    private double latitude;
    private double longitude;
    /** Time of the fix, in milliseconds since the epoch. */
    private long time;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
