package apps.mpulse.utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * The device's last known position from Android's LocationManager: the GPS fix first, else the
 * network fix. Without a fix (or without the location permission) the coordinates read 0.0,
 * which callers treat as "no position".
 */
public class GPSTracker {
    private static final String TAG = "GPSTracker";

    private final Context context;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    /**
     * Reads the last known fix again and keeps it; returns null when there is none. A previous fix
     * is kept when no new one is found.
     */
    public Location getLocation() {
        if (context == null) {
            return location;
        }
        try {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                Location fix = lastKnown(locationManager, LocationManager.GPS_PROVIDER);
                if (fix == null) {
                    fix = lastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
                }
                if (fix != null) {
                    location = fix;
                }
            }
        } catch (SecurityException e) {
            // The location permission has not been granted.
            Log.w(TAG, "getLocation: " + e.getMessage());
        }
        return location;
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
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
