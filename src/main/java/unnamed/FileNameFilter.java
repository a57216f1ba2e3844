/*
 * FileFilter that accepts a file when its bare name, not its full path, starts with the given
 * prefix; the PushDatabase reference is kept but not used by accept.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

final class FileNameFilter
implements FileFilter {

	FileNameFilter(PushDatabase manager, String prefix) {
		this.manager = manager;
		this._prefix = prefix;
	}

	@Override
	public final boolean accept(File f) {
		String name = f.getName();
		return name.startsWith(this._prefix);
	}

	private final String _prefix;
	final PushDatabase manager;

}
