package com.firebase.jobdispatcher;

/**
 * Stand-in for Firebase JobDispatcher, which the registry does not serve: a scheduled job's
 * service is started at once through the driver.
 */
public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        driver.schedule(job);
    }
}
