/*
 * Part of the stand-in for Google Play services' location API (not available here): the bridge
 * to Android's LocationManager GPS provider shared by FusedLocationProviderClient and
 * LocationServices.FusedLocationApi. Not a class of the real library.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.IdentityHashMap;
import java.util.Map;

final class GpsFixes {

    interface Sink {
        void onFix(Location location);
    }

    /** The Android listener registered for each caller's listener or callback. */
    private static final Map<Object, android.location.LocationListener> REGISTERED = new IdentityHashMap<>();

    private GpsFixes() {
    }

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static Location lastKnown(Context context) {
        return manager(context).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    static synchronized void request(Context context, LocationRequest request, Object key, Looper looper, final Sink sink) {
        remove(context, key); // a repeated request replaces the earlier one
        android.location.LocationListener listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                sink.onFix(location);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        manager(context).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.getInterval(), request.getSmallestDisplacement(),
                listener, looper != null ? looper : Looper.getMainLooper());
        REGISTERED.put(key, listener);
    }

    static synchronized void remove(Context context, Object key) {
        android.location.LocationListener listener = REGISTERED.remove(key);
        if (listener != null) {
            manager(context).removeUpdates(listener);
        }
    }
}
