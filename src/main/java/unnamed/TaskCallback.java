package unnamed;

/**
 * What a task submitted to a pool may carry to be told of its end (RunnableTask and its kin
 * keep it). The pools only hold it; DownloadTask calls onFinished.
 */
public interface TaskCallback {
    /**
     * Called by DownloadTask when its download has ended (finished or cancelled).
     */
    void onFinished();
}
