package unnamed;

import android.content.pm.PackageInfo;

/**
 * the package listener.
 */
public interface PackageListener {

	/**
	 * callback when a app-pkg checked.
	 *
	 * @param pkgInfo
	 * @param matched
	 */
	void onPackageChecked(PackageInfo pkgInfo, boolean matched);

	void buildPrefixedKey(String key);

}
