/*
 * Stand-in for Google Play services' LocationCallback (com.google.android.gms.location): receives
 * the fixes that FusedLocationProviderClient hands on from Android's LocationManager.
 * Play services is not available here.
 */
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
