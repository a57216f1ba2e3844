/*
 * Bundles what DownloadRunnable needs for one download: the owning manager, whose tasks map the
 * request leaves afterwards, the download info and a context.
 */
package unnamed;

import android.content.Context;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

public final class DownloadRequest2 {
    final DownloadManager2 manager;
    int retryCount;
    AnzhiDownloadInfo info;
    Context context;


    public DownloadRequest2(DownloadManager2 downloadManager, Context context, AnzhiDownloadInfo downloadInfo) {
        this.manager = downloadManager;
        // Attempt budget: DownloadRunnable decrements it after each non-200 result, so the default
        // allows one attempt.
        this.retryCount = 1;
        this.info = downloadInfo;
        this.context = context;
    }

}
