/*
 * Callback that receives a progress value together with its maximum.
 */
package unnamed;

public interface ProgressListener {
    public void onProgress(int progress, int max);

}
