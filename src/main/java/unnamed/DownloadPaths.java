package unnamed;

import android.content.Context;
import android.os.Environment;

/**
 * the static class used by the download module to calculate its download
 * paths.
 */
public final class DownloadPaths {

	private static int[] codes;

	private static String[] names;

	private static int[] counts;

	private static int count = 0;

	private static int size = 0;

	private static String[] labels;

	protected static String[] getNames() {
		return names;
	}

	protected static int[] getCodes() {
		return codes;
	}

	protected static int[] getCounts() {
		return counts;
	}

	protected static int getCount() {
		return count;
	}

	protected static String[] getLabels() {
		return labels;
	}

	protected static int getSize() {
		return size;
	}

	/**
	 * return the download path for the download task.
	 *
	 * @param startTime
	 * @return
	 */
	public static String getDownloadPath(Context ctx, long startTime) {
		// Only a negative start time picks the private internal directory. Zero and positive
		// values go to external storage.
		if (startTime < 0) {
			// internal download path: app_plugin in the app's data directory
			return ctx.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath();
		} else {
			// external download path: /storage/path/Download/pkg
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Download/" + ctx.getPackageName();
		}
	}

	/**
	 * Uses a separate Download1 folder, so files here never collide with those under the primary
	 * Download path.
	 */
	public static String getFallbackDownloadPath(Context ctx) {
		// external download path: /storage/path/Download1/pkg
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Download1/" + ctx.getPackageName();
	}
}
