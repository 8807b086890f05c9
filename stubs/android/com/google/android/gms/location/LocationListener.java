/*
 * Stand-in for Google Play services' LocationListener (com.google.android.gms.location): receives
 * the fixes that LocationServices.FusedLocationApi hands on from Android's LocationManager.
 * Play services is not available here.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
