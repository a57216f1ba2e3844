package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * the task runnable reporting the download state in mode two.
 */
final class StartModeTwoTask implements Runnable {

    final AppDownloadManager parent;

    private final AnzhiDownloadInfo info;

    /**
     * construct a new mode two report task runnable.
     *
     * @param parent
     * @param info
     */
    StartModeTwoTask(AppDownloadManager parent, AnzhiDownloadInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public final void run() {
        NetworkManager nm = NetworkManager.getInstance(parent.context);
        // Identical to the mode one report except the mode value 2. The network ordinal is again
        // shifted down by one.
        PostDownloadStateRequest request = new PostDownloadStateRequest(
                parent.context,
                info.getStartTime(),
                info.getPackageName(),
                nm.getNetworkType().ordinal() - 1,
                2,
                info.getErrorInfos(),
                info.getSummary(),
                info.isDelta(),
                info.isSilent(),
                info.getDownloadUrl(),
                info.isUrlPreset(),
                info.getActivityId(),
                info.getPath());
        request.send();
    }

}
