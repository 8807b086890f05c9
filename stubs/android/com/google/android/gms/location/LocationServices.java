/*
 * Stand-in for Google Play services' LocationServices (com.google.android.gms.location). Play
 * services, the phone's location host, is not available here: the fused location calls hand on
 * real fixes from Android's LocationManager (GPS provider), which Robolectric's
 * ShadowLocationManager can simulate, using the request's interval and smallest displacement.
 * Only the members the app calls.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return GpsFixes.lastKnown(client.getContext());
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            GpsFixes.request(client.getContext(), request, listener, null, new GpsFixes.Sink() {
                @Override
                public void onFix(Location location) {
                    listener.onLocationChanged(location);
                }
            });
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            GpsFixes.remove(client.getContext(), listener);
        }
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
