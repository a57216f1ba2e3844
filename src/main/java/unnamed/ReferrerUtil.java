/*
 * Returns Activity.getReferrer for the given activity, which may be null.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

public class ReferrerUtil {
    public static Uri getReferrer(Activity activity) {
        return activity.getReferrer();
    }
}
