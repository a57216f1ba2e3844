/*
 * Plain holder of two untyped values, two raw maps and a raw list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public final class DataBundle {
	public Object first;

	public Object second;

	public HashMap attributes;

	public HashMap lookup;

	public ArrayList items;
}
