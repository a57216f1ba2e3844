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
				info.getVersion(),
				nm.getNetworkType().ordinal() - 1,
				0,
				info.getSource(),
				info.getPosition(),
				info.getPackageName(),
				info.getAppName(),
				null,
				false,
				info.getChannel(),
				info.getDownloadUrl());
        request.send();
	}
}
