/*
 * Collects a WorkSpec, a tag set starting with the worker name and a UUID, then turns them into a
 * one-time request (type 0) or a periodic request (any other type). build rejects expedited
 * settings that are not allowed, then fills in or shortens the trace tag. Last it gives the
 * builder a new id and a new WorkSpec object. Later changes made through the builder then reach
 * that new spec, not the one inside the request already returned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

/**
 * Builds and configures new {@link WorkRequest} objects.
 */
public final class WorkRequestBuilder {

    /**
     * Replaced with a new random UUID near the end of every build.
     */
    public UUID id;
    public final int type;
    /**
     * Starts holding only the worker class name; LinkedHashSet keeps insertion order and drops
     * duplicates.
     */
    public final LinkedHashSet tags;
    public WorkSpec workSpec;

    public WorkRequestBuilder(int kind, Class worker) {
        type = kind;
        id = UUID.randomUUID();
        // The last argument is the mask of parameters that take their default values.
        workSpec = new WorkSpec(id.toString(), null, worker.getName(), null, null,
                null, 0, 0, 0, null, 0,  null,
                0, 0, 0, 0, false, null, 0,  0,
                0, 0, null, null, 33554426);
        String[] elements = new String[] { worker.getName() };
        LinkedHashSet set = new LinkedHashSet(MapUtils.capacity(elements.length));
        set.add(elements[0]);
        tags = set;
    }

    /**
     * Creates a new work request to do the work.
     *
     * @return a new work request to do the work
     */
    public final WorkRequest build() {
        WorkRequest workRequest;
        WorkSpec workSpec = this.workSpec;
        WorkRequest workRequest2 = null;
        String mergerName;

        switch (type) {
            case 0 : {
                workRequest = new OneTimeRequest(this.id, this.workSpec, this.tags);
                break;
            }
            default: {
                // Periodic requests cannot be expedited. If Checks.fail returns, workRequest stays
                // null.
                if (!workSpec.expedited) {
                    workSpec = this.workSpec;
                    workRequest = new PeriodicRequest(this.id, this.workSpec, this.tags);
                }
                else {
                    Checks.fail("PeriodicWorkRequests cannot be expedited");
                    workRequest = workRequest2;
                }
            }
        }

        final Constraints constraints = this.workSpec.constraints;
        // Only content triggers, battery-not-low, charging and device-idle count here; network and
        // storage requirements do not block expedited work.
        boolean hasConstraints = (!constraints.contentTriggers.isEmpty() || constraints.requiresBatteryNotLow || constraints.requiresCharging || constraints.requiresDeviceIdle) ? true : false;
        // These checks run for both request types after the request object exists. A failure
        // returns null if Checks.fail returns.
        if (this.workSpec.expedited) {
            if (hasConstraints) {
                Checks.fail("Expedited jobs only support network and storage constraints");
                return workRequest2;
            }
            if (this.workSpec.initialDelay > 0) {
                Checks.fail("Expedited jobs cannot be delayed");
                return workRequest2;
            }
        }
        // A missing trace tag defaults to the last dot-separated part of the worker class name.
        // For example, "com.example.SyncWorker" gives "SyncWorker", and a name without dots is
        // used whole.
        if (this.workSpec.traceTag == null) {
            String className = this.workSpec.workerClassName;
            String[] symbols = new String[] { "." };
            String seperation = symbols[0];
            List parts;
            if (seperation.length() == 0) {
                List symbol =  Arrays.asList(symbols);
                DelimiterSearch pattern = new DelimiterSearch(1, symbol);
                DelimitedRangesSequence sequ = new DelimitedRangesSequence(className, pattern);
                MappedSequence items = new MappedSequence(2 , sequ);
                final int size = CollectionUtils.sizeOrDefault(items);
                final ArrayList task = new ArrayList(size);
                parts = task;
                Iterator iterator = items.iterator();
                while (true) {
                    MappedIterator itemsIte = (MappedIterator) iterator;
                    if (!itemsIte.hasNext()) {
                        break;
                    }
                    IndexRange task2 = (IndexRange) itemsIte.next();
                    CharSequence input = className.subSequence(task2.first, task2.last+1).toString();
                    task.add(input);
                }
            }
            else {
                parts = StringUtils.split(className, seperation);
            }

            if (parts.size() == 1) {
                mergerName = (String)parts.get(0);
            } else {
                mergerName = (String)ListUtils.last(parts);
            }

            // Tags longer than 127 characters keep only their first 127, both here for a derived
            // tag and below for one set explicitly.
            if (mergerName.length() > 127) {
                mergerName = StringUtils.take(mergerName, 127);
            }

            this.workSpec.traceTag = mergerName;
        } else {
            if (this.workSpec.traceTag.length() > 127) {
                workSpec = this.workSpec;
                String expelSpec = StringUtils.take(workSpec.traceTag, 127);
                workSpec.traceTag = expelSpec;
            }
        }

        // The new id goes only into the copied spec; the request built above keeps the old id and
        // spec.
        this.id = UUID.randomUUID();
        String id = this.id.toString();
        workSpec = this.workSpec;
        String className = workSpec.workerClassName;
        WorkState state =  workSpec.state;
        String inputMergerClassName = workSpec.inputMergerClassName;
        InputData input = new InputData(this.workSpec.input);
        InputData output = new InputData(this.workSpec.output);
        long minDelay = workSpec.initialDelay;
        long periodStartTime = this.workSpec.intervalDuration;
        long windowDuration = this.workSpec.flexDuration;
        Constraints constraints2 = new Constraints(this.workSpec.constraints);
        int maxRetries = this.workSpec.runAttemptCount;
        BackoffPolicy backoffPolicy = this.workSpec.backoffPolicy;
        long scheduledInMillis = this.workSpec.backoffDelayDuration;
        long calcScheduledTime = this.workSpec.lastEnqueueTime;
        long windowFlex = this.workSpec.minimumRetentionDuration;
        long triggerContentUris = this.workSpec.scheduleRequestedAt;
        boolean navigable = this.workSpec.expedited;
        OutOfQuotaPolicy outOFQuota = this.workSpec.outOfQuotaPolicy;
        int store = this.workSpec.periodCount;
        long bounds =  this.workSpec.nextScheduleTimeOverride;
        int priority = this.workSpec.nextScheduleTimeOverrideGeneration;
        int flags = this.workSpec.stopReason;
        String name = this.workSpec.traceTag;
        Boolean stack =  this.workSpec.backoffOnSystemInterruptions;
        // Copies each listed field of the current spec into a new WorkSpec under the new id; the
        // trailing mask again selects the parameters left at their defaults.
        this.workSpec = new WorkSpec(id, state, className, inputMergerClassName,
                input, output, minDelay, periodStartTime, windowDuration, constraints2,
                maxRetries, backoffPolicy, scheduledInMillis, calcScheduledTime, windowFlex,
                triggerContentUris, navigable,
                outOFQuota, store, bounds, priority, flags, name, stack, 524288);

        // Returns the request built before the copy, which is null when a check above failed and
        // Checks.fail returned.
        return workRequest;
    }
}
