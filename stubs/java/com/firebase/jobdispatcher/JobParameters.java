package com.firebase.jobdispatcher;

/**
 * Stand-in for JobDispatcher's job parameters (see FirebaseJobDispatcher).
 */
public interface JobParameters {
    String getTag();
}
