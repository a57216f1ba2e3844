package unnamed;

import java.util.List;
import java.util.Vector;

/**
 * What all TaskPools share: the registered pools (a worker whose own pool is empty takes work
 * from them), the number of running workers (changed only while holding TaskRegistry.class),
 * and the highest worker priority allowed to take tasks.
 */
final class TaskRegistry {
    /** Most workers, of all pools together, before free workers stop. */
    private static final int MAX_WORKERS = 9;

    static final List pools = new Vector();
    static Integer workerCount = 0;
    static int allowedPriority = 10;

    private TaskRegistry() {
    }

    static void register(TaskPool pool) {
        synchronized (pools) {
            if (!pools.contains(pool)) {
                pools.add(pool);
            }
        }
    }

    /** Whether a worker without a pool of its own should end: too many workers run. */
    static boolean shouldStopWorker() {
        return workerCount > MAX_WORKERS;
    }
}
