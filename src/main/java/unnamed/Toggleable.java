/*
 * Base type whose isFlagged answers false unless a subclass overrides it.
 */
package unnamed;

public abstract class Toggleable {
	public boolean isFlagged() {
		return false;
	}
}
