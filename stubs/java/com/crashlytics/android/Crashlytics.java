package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporting SDK, which no registry serves: it logs what would
 * have been reported.
 */
public final class Crashlytics {
    private Crashlytics() {}

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }
}
