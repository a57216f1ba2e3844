/*
 * Lifecycle callbacks for one download; DownloadThread2 reports start, throttled progress and
 * pauses through onDownloadUpdated, and ends with completed, failed or canceled.
 */
package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

public interface DownloadListener3 {
    void onDownloadStarted(AnzhiDownloadInfo info);

    void onDownloadUpdated(AnzhiDownloadInfo info);

    void onDownloadCompleted(AnzhiDownloadInfo info);

    void onDownloadFailed(AnzhiDownloadInfo info);

    void onDownloadCanceled(AnzhiDownloadInfo info);
}
