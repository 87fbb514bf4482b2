package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics, a crash-report service that needs the app's Firebase
 * credentials, which this project does not have. It reports nothing.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }
}
