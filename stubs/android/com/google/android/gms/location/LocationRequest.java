/*
 * Stand-in for Google Play services' LocationRequest (com.google.android.gms.location). Play
 * services, the phone's location host, is not available here; LocationServices hands on fixes
 * from Android's LocationManager (GPS provider) at this request's interval and displacement.
 * Only the members the app calls; the setters return nothing, so that Kotlin reads each
 * getter/setter pair as a property.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private float smallestDisplacement;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Milliseconds between updates. */
    public long getInterval() {
        return interval;
    }

    public void setInterval(long millis) {
        this.interval = millis;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public void setFastestInterval(long millis) {
        this.fastestInterval = millis;
    }

    /** Metres the device must move between updates. */
    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public void setSmallestDisplacement(float metres) {
        this.smallestDisplacement = metres;
    }
}
