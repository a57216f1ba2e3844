/*
 * Unchecked exception carrying only a message, based on AndroidRuntimeException.
 */
package unnamed;

import android.util.AndroidRuntimeException;

public final class SdkRuntimeException extends AndroidRuntimeException {
	public SdkRuntimeException(String message) {
		super(message);
	}
}
