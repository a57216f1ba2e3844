/*
 * Callback for a download's lifecycle: creation, int state changes, long progress updates and
 * deletion, each passing the download's AnzhiDownloadInfo.
 */
package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

public abstract interface DownloadCallback {
	public abstract void onDownloadCreated(AnzhiDownloadInfo info);

	public abstract void onDownloadStateChanged(AnzhiDownloadInfo info,
			int state);

	public abstract void onDownloadProgressed(AnzhiDownloadInfo info,
			long progress);

	public abstract void onDownloadDeleted(AnzhiDownloadInfo info);
}
