/*
 * Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms.location),
 * reached as LocationServices.FusedLocationApi. Play services is not available here: fixes come
 * from Android's LocationManager (GPS provider); see LocationServices. Only the members the app
 * calls; the real methods' PendingResult returns are not read by the app and are left out.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /** The GPS provider's last known fix, or null. Throws SecurityException without permission. */
    Location getLastLocation(GoogleApiClient client);

    /** Hands each GPS fix to listener on the main thread. Throws SecurityException without permission. */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
