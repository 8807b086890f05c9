/*
 * Stand-in for Google Play services' FusedLocationProviderClient (com.google.android.gms.location).
 * Play services, the phone's location host, is not available here: this hands on real fixes from
 * Android's LocationManager (GPS provider), which Robolectric's ShadowLocationManager can simulate.
 * Only the members the app calls; the real update methods' Task returns are not read by the app
 * and are left out.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * A completed task holding the GPS provider's last known fix (null when there is none).
     * Throws SecurityException without location permission.
     */
    public Task<Location> getLastLocation() {
        return Task.completed(GpsFixes.lastKnown(context));
    }

    /**
     * Hands each GPS fix to callback as a one-fix LocationResult on looper (the main looper when
     * null), at the request's interval and displacement. Throws SecurityException without location
     * permission.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        GpsFixes.request(context, request, callback, looper, new GpsFixes.Sink() {
            @Override
            public void onFix(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        });
    }

    public void removeLocationUpdates(LocationCallback callback) {
        GpsFixes.remove(context, callback);
    }
}
