/*
 * Accepts a file only when its bare name starts with the prefix given at construction.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

final class PrefixFileFilter
		implements
		FileFilter {
	private final String prefix;
	final FileScanner scanner;

	PrefixFileFilter(FileScanner fileScanner, final String pfx) {
		this.scanner = fileScanner;
		this.prefix = pfx;
	}

	@Override
	public final boolean accept(File file) {
		// getName drops the directory part, so a prefix that matches only a parent folder does not
		// count.
		String name = file.getName();
		if (name.startsWith(prefix)) {
			return true;
		}
		return false;
	}

}
