package unnamed;

import android.app.job.JobInfo;

/**
 * Helper for setting the trace tag of a job.
 */
public abstract class JobInfoTraceHelper {

    /**
     * Sets the trace tag on the given job builder.
     */
    public static void setTraceTag(JobInfo.Builder jobInfoBuilder, String traceTag) {
        // The builder is changed in place, so the tag applies to the JobInfo built from it
        // afterwards.
        jobInfoBuilder.setTraceTag(traceTag);
    }
}
