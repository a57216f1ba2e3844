/*
 * Wraps a platform ActivityOptions that only the three static factories create, for custom
 * resources, a scale-up from a view rectangle, or a thumbnail scale-up. Callers pass toBundle() to
 * an activity start, and updateFrom merges another wrapper's options into this one.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

public class AnimationOptions {

	/**
	 * Set once by the private constructor; toBundle and updateFrom both read it.
	 */
	private final ActivityOptions options;

	public static AnimationOptions makeCustom(Context context, int enterResId, int exitResId) {
		return new AnimationOptions(ActivityOptions.makeCustomAnimation(context, enterResId, exitResId));
	}

	public static AnimationOptions makeScaleUp(View source, int startX, int startY, int startWidth, int startHeight) {
		return new AnimationOptions(ActivityOptions.makeScaleUpAnimation(source, startX, startY, startWidth, startHeight));
	}

	public static AnimationOptions makeThumbnailScaleUp(View source, Bitmap thumbnail, int startX, int startY) {
		return new AnimationOptions(ActivityOptions.makeThumbnailScaleUpAnimation(source, thumbnail, startX, startY));
	}

	private AnimationOptions(ActivityOptions options) {
		this.options = options;
	}

	public Bundle toBundle() {
		return options.toBundle();
	}

	public void updateFrom(AnimationOptions options) {
		this.options.update(options.options);
	}

}
