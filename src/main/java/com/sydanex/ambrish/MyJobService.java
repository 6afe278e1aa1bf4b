/*
 * Runs as a scheduled job that only writes a log line; false from onStartJob reports the work
 * finished at once, and false from onStopJob asks not to reschedule.
 */
package com.sydanex.ambrish;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

}
