/*
 * Converts between Priority constants and fixed integer codes in both directions. Both tables are
 * filled once in the static initializer, and each lookup throws for anything outside the three
 * mapped constants.
 */
package app.priority;

import priority.Priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * 映射优先级
 */
public final class PriorityMapping {

    private static SparseArray<Priority> priorityByValue = new SparseArray<Priority>();
    private static HashMap<Priority, Integer> valueByPriority = new HashMap<Priority, Integer>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        // The reverse table is built from the forward map, so the two always agree: code 2 gives
        // HIGHEST, and HIGHEST gives 2.
        for (Priority priorityEnum : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priorityEnum), priorityEnum);
        }
    }

    public static int toValue(@NonNull Priority priorityEnum) {
        Integer value = valueByPriority.get(priorityEnum);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priorityEnum);
        }
        return value;
    }

    /**
     * Any code other than 0, 1 or 2 has no entry and throws instead of returning null.
     */
    @NonNull
    public static Priority fromValue(int priorityValue) {
        Priority priorityEnum = priorityByValue.get(priorityValue);
        if (priorityEnum == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + priorityValue);
        }
        return priorityEnum;
    }
}
