package unnamed;

/**
 * Runs a Runnable off the calling thread, on the shared ParallelTaskPool. The callers name the
 * same call execute, runAsync, runInBackground and post.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static void execute(Runnable runnable) {
        ParallelTaskPool.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void post(Runnable runnable) {
        execute(runnable);
    }
}
