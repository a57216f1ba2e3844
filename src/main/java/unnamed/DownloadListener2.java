package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * the download listener.
 */
public interface DownloadListener2 {

	/**
	 * callback when a download-task prepared to start.
	 *
	 * @param task
	 */
	void onStarted(AnzhiDownloadInfo task);

	/**
	 * callback when a download-task changed its state.
	 *
	 * @param task
	 * @param status
	 */
	void onStateChanged(AnzhiDownloadInfo task, int status);

	/**
	 * callback when a download-task making progress.
	 *
	 * @param task
	 * @param finished
	 * @param size
	 */
	void onProgress(AnzhiDownloadInfo task, long finished, long size);

	/**
	 * callback when a download-task finished.
	 *
	 * @param task
	 */
	void onFinished(AnzhiDownloadInfo task);

}
