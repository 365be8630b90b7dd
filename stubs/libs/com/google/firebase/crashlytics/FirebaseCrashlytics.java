/*
 * Stand-in for Firebase Crashlytics, which no registry here serves: it writes each call to the log
 * instead of sending it.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "exception recorded", throwable);
    }

    public void setUserId(String id) {
        Log.i(TAG, "user id " + id);
    }
}
