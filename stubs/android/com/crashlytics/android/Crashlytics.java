/*
 * Stand-in for Fabric Crashlytics (com.crashlytics.android), a crash-report service that is not
 * served here. The one member the app calls writes the exception to the Android log instead of
 * sending it anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logged exception", throwable);
    }
}
