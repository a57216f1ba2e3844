/*
 * Adapts a platform ActivityOptions to the support-library ActivityOptionsCompat type by holding
 * it and forwarding toBundle and update calls to it.
 */
package unnamed;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

/**
 * Desc: Activity选项适配类
 */
public final class ActivityOptionsWrapper extends ActivityOptionsCompat {

    /**
     * The platform options that this adapter exposes as ActivityOptionsCompat.
     */
    private final ActivityOptions holder;

    public ActivityOptionsWrapper(ActivityOptions activityOptions) {
        holder = activityOptions;
    }

    @Override
    public final Bundle toBundle() {
        return holder.toBundle();
    }

    @Override
    public final void update(ActivityOptionsCompat activityOptionsCompat) {
        // Merging happens only when the other object is also a wrapper, because only then is a
        // platform ActivityOptions at hand; any other compat subclass is silently ignored.
        if (activityOptionsCompat instanceof ActivityOptionsWrapper) {
            ActivityOptionsWrapper activityOptionsWrapper = (ActivityOptionsWrapper) activityOptionsCompat;
            holder.update(activityOptionsWrapper.holder);
        }
    }
}
