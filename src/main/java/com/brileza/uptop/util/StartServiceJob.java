package com.brileza.uptop.util;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

/**
 * Job that starts the overlay service from a scheduled job context.
 */
public class StartServiceJob extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("StartServiceJob", "started");
        ServiceUtility.startOverlayServiceFromActivity(this);

        // The work is synchronous, so the job is finished already.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("StartServiceJob", "ended");
        // Returning false means no reschedule.
        return false;
    }

}
