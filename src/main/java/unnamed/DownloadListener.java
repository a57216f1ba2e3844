package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * 下载监听器,监听下载的状态,下载进度,事件
 */
public interface DownloadListener {

    /**
     * 状态改变
     * 
     * @param info
     *            the download info
     * @param state
     *            the download state
     */
    public void onStateChanged(AnzhiDownloadInfo info, int state);

    /**
     * 下载进度改变
     * 
     * @param info
     *            the download info
     * @param downloaded
     *            the downloaded size
     * @param total
     *            the total size
     */
    public void onProgress(AnzhiDownloadInfo info, long downloaded, long total);

    /**
     * 下载任务删除后回调
     * 
     * @param info
     *            the download info
     */
    public void onRemoved(AnzhiDownloadInfo info);

    /**
     * 下载完成后回调
     * 
     * @param info
     *            the download info
     */
    public void onComplete(AnzhiDownloadInfo info);
}
