/*
 * Runs one download by issuing MultipartUrlRequest calls until one returns 200 or the retry count
 * runs out, storing the 200 result as the info's file name, then removing the request from its
 * manager's task map.
 */
package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

public final class DownloadRunnable implements Runnable {
	final DownloadRequest2 request;

	public DownloadRunnable(DownloadRequest2 downloadRequest) {
		this.request = downloadRequest;
	}

	@Override
	public final void run() {
		// A count of 0 skips the request entirely; with 2, two failed attempts end the loop.
		while (this.request.retryCount > 0) {

			AppDownloadManager appManager = AppDownloadManager.getInstance(this.request.context);
			AnzhiDownloadInfo info = this.request.info;
			MultipartUrlRequest mr = new MultipartUrlRequest(appManager.context, info.getStartTime(),
					info.getAppKey(), info.getFileSize(), info.getLocalPath(), info.isMultiThread(),
					info.getExtraInfo());
			int code = mr.request();

			if (code == 200) {
				String str = (String) mr.getResult();
				info.setFileName(str);
			}

			if (code == 200)
				break;
			this.request.retryCount -= 1;
		}

		DownloadManager2 manager = this.request.manager;
		long id = this.request.info.getStartTime();

		// Removal happens whether or not a request succeeded, keyed by the info's start time.
		synchronized (manager.tasks) {
			manager.tasks.remove(id);
		}

    }
}
