/*
 * Holds one shared WorkManager logger tag built from the BatteryNotLowTracker name.
 */
package unnamed;

public abstract class BatteryNotLowTag {
    public static final String TAG = androidx.work.Logger.tagWithPrefix("BatteryNotLowTracker");
}
