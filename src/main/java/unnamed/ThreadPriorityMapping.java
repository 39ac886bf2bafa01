/*
 * Maps three Priority values to the integers 0, 1 and 2 and back, using two static tables filled
 * once in the static initializer. valueByPriority is filled first and priorityByValue is built
 * from it, so the two always agree. For example getValue(VERY_LOW) is 1 and getPriority(2) is
 * HIGHEST.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;

public abstract class ThreadPriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;

    static {
        SparseArray<Priority> sparseArray = new SparseArray<>();
        priorityByValue = sparseArray;
        HashMap<Priority, Integer> hashMap = new HashMap<>();
        valueByPriority = hashMap;
        hashMap.put(Priority.DEFAULT, 0);
        hashMap.put(Priority.VERY_LOW, 1);
        hashMap.put(Priority.HIGHEST, 2);
        // HashMap iteration order is unspecified, and SparseArray.append also accepts keys that
        // arrive out of order.
        for (Priority priority : hashMap.keySet()) {
            sparseArray.append(((Integer) valueByPriority.get(priority)).intValue(), priority);
        }
    }

    /**
     * An unmapped value is reported through raiseArgument; null is returned if that call comes
     * back.
     */
    public static Priority getPriority(int i) {
        Priority priority = (Priority) priorityByValue.get(i);
        if (priority != null) {
            return priority;
        }
        Logger2.raiseArgument(StringUtils.concat("Unknown Priority for value ", i));
        return null;
    }

    /**
     * A priority without a mapping is reported, and 0 is returned if that call comes back.
     */
    public static int getValue(Priority priority) {
        Integer num = (Integer) valueByPriority.get(priority);
        if (num != null) {
            return num.intValue();
        }
        Logger2.raiseWithValue(priority, "PriorityMapping is missing known Priority value ");
        return 0;
    }
}
