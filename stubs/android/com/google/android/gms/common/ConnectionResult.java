/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common). Play
 * services, the phone's location host, is not available here; see LocationServices.
 * Only the members the app calls.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
