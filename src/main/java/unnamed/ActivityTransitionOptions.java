/*
 * Wraps a platform ActivityOptions made for a scene transition. Callers can get it as a Bundle to
 * pass when starting an activity, or merge another instance's options into it. Both factories
 * build the options with makeSceneTransitionAnimation, and the private constructor keeps callers
 * from wrapping any other options.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

public class ActivityTransitionOptions {
    private final ActivityOptions options;

    public static ActivityTransitionOptions create(Activity activity, View value, String s) {
        return new ActivityTransitionOptions(ActivityOptions.makeSceneTransitionAnimation(activity, value, s));
    }

    /**
     * Pairs each view with the name at the same index in s, so s must hold at least as many
     * entries as values. A null values array passes a null pair array to the platform call.
     */
    public static ActivityTransitionOptions createWithSharedElements(Activity activity, View[] values, String[] s) {
        Pair<View, String>[] mPairs = null;
        if (values != null) {
            mPairs = new Pair[values.length];
            for (int i = 0; i < mPairs.length; i++) {
                mPairs[i] = Pair.create(values[i], s[i]);
            }
        }
        return new ActivityTransitionOptions(ActivityOptions.makeSceneTransitionAnimation(activity, mPairs));
    }

    private ActivityTransitionOptions(ActivityOptions options) {
        this.options = options;
    }

    public Bundle toBundle() {
        return options.toBundle();
    }

    /**
     * Reads other's wrapped options directly, so other must not be null. This instance keeps its
     * own ActivityOptions object, and update merges into it.
     */
    public void update(ActivityTransitionOptions other) {
        options.update(other.options);
    }
}
