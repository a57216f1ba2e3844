/*
 * IconProvider that supplies no icon: resolveIcon returns null and both apply methods return their
 * value argument unchanged. The public constructor ignores its byte argument.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public final class NullActivityHook implements IconProvider {
    private NullActivityHook() {
    }

    public NullActivityHook(byte _unused) {
        this();
    }

    @Override
    public final Drawable resolveIcon(Activity activityInstance) {
        return null;
    }

    @Override
    public final Object applyIconWithDrawable(Object value, Activity activityInstance, Drawable iconDrawable, int code) {
        return value;
    }

    @Override
    public final Object applyIcon(Object value, Activity activityInstance, int code) {
        return value;
    }
}
