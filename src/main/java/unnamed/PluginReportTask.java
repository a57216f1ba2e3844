/*
 * Runnable that reads the version code of the plugin archive at PluginManager's path for
 * PluginParams.pluginPackage, takes its MD5, and sends both with the owner's update info and
 * expectedMd5 in a PluginCheckStateRequest.
 */
package unnamed;

import android.content.pm.PackageInfo;

import com.priravan.plugin.loader.PluginManager;

import java.io.File;

final class PluginReportTask implements Runnable {

	final PluginUpdater owner;
	private final String expectedMd5;

	PluginReportTask(PluginUpdater owner, String expectedMd5) {
		this.owner = owner;
		this.expectedMd5 = expectedMd5;
	}

	@Override
	public final void run() {
		String dstFileSize = null;
		// These stay -1 and null when the archive can't be parsed, and the request is still sent.
		int dstVercionCode = -1;
		PackageInfo packageInfo = owner.context.getPackageManager()
				.getPackageArchiveInfo(
						PluginManager.getInstance(owner.context).getPluginPath(
								PluginParams.pluginPackage), 0);
		if (packageInfo != null) {
			dstVercionCode = packageInfo.versionCode;
			// dstFileSize holds an MD5: the stored PluginParams value, or a hash of the plugin
			// file when that is empty.
			dstFileSize = PluginParams.pluginMd5;
			if (StringUtils.isEmpty(dstFileSize)) {
				String pluginPath = PluginManager.getInstance(owner.context).getPluginPath(PluginParams.pluginPackage);
				dstFileSize = Md5Hasher.hashFile(new File(pluginPath));
			}
		}
		new PluginCheckStateRequest(owner.context, SystemInfo.getVersion(),
				dstVercionCode, dstFileSize, (int) owner.updateInfo.getVersionCode(),
				owner.updateInfo.getMd5(), expectedMd5, -3).execute();
	}
}
