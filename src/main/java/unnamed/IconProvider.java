package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * the icon provider, to find the icon of application.
 */
public interface IconProvider {

	/**
	 * resolve the application icon and return the drawable of it.
	 *
	 * @param activity
	 * @return
	 */
	Drawable resolveIcon(Activity activity);

    /**
     * apply a icon to the object.
     *
     * @param iconView
     * @param activity
     * @param defaultIcon
     */
	Object applyIcon(Object iconView, Activity activity, int defaultIcon);

    /**
     * apply the icon to the object.
     *
     * @param iconView
     * @param activity
     * @param icon
     * @param defaultIcon
     */
	Object applyIconWithDrawable(Object iconView, Activity activity, Drawable icon, int defaultIcon);
}
