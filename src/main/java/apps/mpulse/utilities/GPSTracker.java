package apps.mpulse.utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * The device's position from Android's LocationManager: the last known GPS fix first, else the
 * network fix, and then the newest fix that the location updates of those providers bring (so a
 * fix that arrives after GPS is switched on counts). Without a fix (or without the location
 * permission) the coordinates read 0.0, which callers treat as "no position".
 */
public class GPSTracker {
    private static final String TAG = "GPSTracker";

    /** The newest fix from the location updates, shared by every tracker of the process. */
    private static Location newest;
    /** The LocationManager that UPDATES listens to; a tracker under another one registers it again. */
    private static LocationManager listening;
    private static final LocationListener UPDATES = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            newest = fix;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Context context;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    /**
     * Reads the last known fix again and keeps it (a previous fix is kept when no new one is
     * found); returns the newer of it and the newest update, or null when there is none.
     */
    public Location getLocation() {
        if (context == null) {
            return latest();
        }
        try {
            LocationManager locationManager = (LocationManager)
                    context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                Location fix = lastKnown(locationManager, LocationManager.GPS_PROVIDER);
                if (fix == null) {
                    fix = lastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
                }
                if (fix != null) {
                    location = fix;
                }
                listen(locationManager);
            }
        } catch (SecurityException e) {
            // The location permission has not been granted.
            Log.w(TAG, "getLocation: " + e.getMessage());
        }
        return latest();
    }

    private static void listen(LocationManager locationManager) {
        if (listening == locationManager) {
            return;
        }
        newest = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                locationManager.requestLocationUpdates(provider, 60000, 10, UPDATES, Looper.getMainLooper());
                listening = locationManager;
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
            }
        }
    }

    /** The newer of the last known fix and the newest update. */
    private Location latest() {
        return newest != null && (location == null || newest.getTime() >= location.getTime()) ? newest : location;
    }

    private static Location lastKnown(LocationManager locationManager, String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (IllegalArgumentException e) {
            // The device has no such provider.
            return null;
        }
    }

    public double getLatitude() {
        Location fix = latest();
        return fix != null ? fix.getLatitude() : 0.0;
    }

    public double getLongitude() {
        Location fix = latest();
        return fix != null ? fix.getLongitude() : 0.0;
    }
}
