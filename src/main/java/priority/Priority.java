/*
 * How urgently an event's work should run; the scheduling config and PriorityMapping share it.
 */
package priority;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
