package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * the task runnable reporting the download state in mode one.
 */
final class StartModeOneTask implements Runnable {

    final AppDownloadManager parent;

    private final AnzhiDownloadInfo info;

    /**
     * construct a new mode one report task runnable.
     *
     * @param parent
     * @param info
     */
    StartModeOneTask(AppDownloadManager parent, AnzhiDownloadInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public final void run() {
        NetworkManager nm = NetworkManager.getInstance(parent.context);
        // The network type ordinal is shifted down by one, so the first enum constant is reported
        // as -1. This mode reports 1, next to 0 and 2 in the sibling tasks.
        PostDownloadStateRequest request = new PostDownloadStateRequest(
                parent.context,
                info.getStartTime(),
                info.getPackageName(),
                nm.getNetworkType().ordinal() - 1,
                1,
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
