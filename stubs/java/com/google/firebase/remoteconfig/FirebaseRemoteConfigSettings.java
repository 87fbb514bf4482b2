package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): with no remote
 * template there is nothing for the fetch interval to govern.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {
        /**
         * A negative interval is accepted here, but the real builder throws.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
