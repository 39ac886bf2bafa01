/*
 * Reschedules itself on MainActivity's pollHandler, so one instance forms a loop. The loop ends
 * when a run finds a stop condition and returns without posting again. Each pass reads
 * fastPollingActive, pollIntervalMs and the static login state at run time, so changes to them
 * take effect on the next tick.
 */
package unnamed;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.pelvalix.app.MainActivity;

/**
 * MainActivity's fast message poll (kind 11, the only kind the app builds). Each run asks
 * MessageWorker for one check now and posts itself again after pollIntervalMs, for as long as
 * fast polling is on and a user is logged in.
 */
public final class MessagePollRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MessagePollRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // target must be a MainActivity; anything else throws ClassCastException here.
        MainActivity activity = (MainActivity) this.target;
        // schedulePolling turns fastPollingActive off and removes this runnable when it stops
        // fast polling; a logout stops it too.
        if (!activity.fastPollingActive || MainActivity.isLoggedIn == null || !MainActivity.isLoggedIn
                || MainActivity.userId <= 0) {
            return;
        }
        // MessageWorker reads this "user_id" and fails at once for 0 or less, which the check
        // above already rules out.
        Data input = new Data.Builder().putInt("user_id", MainActivity.userId).build();
        OneTimeWorkRequest check = new OneTimeWorkRequest.Builder(MessageWorker.class).setInputData(input).build();
        // KEEP: a check that is still running is not started a second time.
        WorkManager.getInstance(activity).enqueueUniqueWork("message_check_now", ExistingWorkPolicy.KEEP, check);
        // Posted right after enqueueing, without waiting for the check to finish. For example, an
        // interval of 5000 ms starts a check about every 5 s.
        activity.pollHandler.postDelayed(this, activity.pollIntervalMs);
    }
}
