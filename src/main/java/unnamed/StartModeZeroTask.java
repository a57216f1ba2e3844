package unnamed;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * the task runnable reporting the download state in mode zero.
 */
final class StartModeZeroTask implements Runnable {

	final AppDownloadManager parent;

	private final AnzhiDownloadInfo info;

	/**
	 * construct a new mode zero report task runnable.
	 *
	 * @param parent
	 * @param info
	 */
	StartModeZeroTask(final AppDownloadManager parent, AnzhiDownloadInfo info) {
		this.parent = parent;
		this.info = info;
	}

	@Override
	public final void run() {
        NetworkManager nm = NetworkManager.getInstance(parent.context);
        // Mode 0 reports no extra and always sends false for the update flag. Everything else
        // matches modes one and two.
        PostDownloadStateRequest request = new PostDownloadStateRequest(
        		parent.context,
        		info.getStartTime(),
				info.getPackageName(),
				nm.getNetworkType().ordinal() - 1,
				0,
				info.getErrorInfos(),
				info.getSummary(),
				info.isDelta(),
				info.isSilent(),
				null,
				false,
				info.getActivityId(),
				info.getPath());
        request.send();
	}
}
