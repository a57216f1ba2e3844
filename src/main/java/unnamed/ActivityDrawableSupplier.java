/*
 * IconProvider with no state of its own, whose three methods each hand their arguments straight to
 * the static method of the same name on PluginDrawables.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public final class ActivityDrawableSupplier
implements IconProvider {

	private ActivityDrawableSupplier() {
	}

	/**
	 * The byte argument is ignored; this constructor only gives outside code a way to reach the
	 * private no-argument one.
	 */
	public ActivityDrawableSupplier(byte unused) {
		this();
	}

	@Override
	public final Drawable resolveIcon(Activity context) {
		return PluginDrawables.resolveIcon(context);
	}

	@Override
	public final Object applyIconWithDrawable(Object parent, Activity context, Drawable icon, int sizePx) {
		return PluginDrawables.applyIconWithDrawable(parent, context, icon, sizePx);
	}

	@Override
	public final Object applyIcon(Object parent, Activity context, int sizePx) {
		return PluginDrawables.applyIcon(parent, context, sizePx);
	}

}
