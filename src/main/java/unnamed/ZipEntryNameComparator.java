/*
 * Orders ZipEntry objects by name ignoring case, comparing upper-cased names; a null on either
 * side counts as equal.
 */
package unnamed;

import java.util.Comparator;
import java.util.zip.ZipEntry;

final class ZipEntryNameComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		ZipEntry z1 = (ZipEntry) o1;
		ZipEntry z2 = (ZipEntry) o2;
		if (z1 == null || z2 == null) {
			return 0;
		}
		return z1.getName().toUpperCase().compareTo(z2.getName().toUpperCase());
	}
}
