/*
 * Task life-cycle states, set by Task.execute, Task.cancel and TaskHandler.
 */
package unnamed;

public enum Status {
    PENDING,
    RUNNING,
    FINISHED,
    CANCELLED;
}
