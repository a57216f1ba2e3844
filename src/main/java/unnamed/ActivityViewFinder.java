/*
 * Adapts a FragmentActivity to ViewProvider, so callers look up views by id through the activity's
 * own findViewById.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public final class ActivityViewFinder implements ViewProvider
{

    public ActivityViewFinder(FragmentActivity fragmentactivity)
    {
        activity = fragmentactivity;
    }

    @Override
    public final View getView(int i)
    {
        return activity.findViewById(i);
    }

    final FragmentActivity activity;
}
