package unnamed;

import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

/**
 * Desc: Activity选项适配类
 */
public final class ActivityOptionsWrapper extends ActivityOptionsCompat {

    /**
     * Holds the wrapped options that this adapter exposes as ActivityOptionsCompat.
     */
    private final ActivityOptionsHolder holder;

    public ActivityOptionsWrapper(ActivityOptionsHolder activityOptionsHolder) {
        holder = activityOptionsHolder;
    }

    @Override
    public final Bundle toBundle() {
        return holder.options.toBundle();
    }

    @Override
    public final void update(ActivityOptionsCompat activityOptionsCompat) {
        // Only another wrapper can be merged; any other ActivityOptionsCompat is ignored.
        if (activityOptionsCompat instanceof ActivityOptionsWrapper) {
            ActivityOptionsWrapper activityOptionsWrapper = (ActivityOptionsWrapper) activityOptionsCompat;
            holder.options.update(activityOptionsWrapper.holder.options);
        }
    }
}
