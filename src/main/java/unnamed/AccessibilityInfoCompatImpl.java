/*
 * Adapter whose five overrides each forward straight to the same-named getter of the
 * AccessibilityServiceInfo passed in, adding no logic or null checks, so a null info argument
 * fails inside the call.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.pm.ResolveInfo;

public final class AccessibilityInfoCompatImpl extends DefaultAccessibilityInfoHelper {

    @Override
    public final String getId(AccessibilityServiceInfo info) {
        return info.getId();
    }

    @Override
    public final ResolveInfo getResolveInfo(AccessibilityServiceInfo info) {
        return info.getResolveInfo();
    }

    @Override
    public final String getSettingsActivityName(AccessibilityServiceInfo info) {
        return info.getSettingsActivityName();
    }

    @Override
    public final boolean getCanRetrieveWindowContent(AccessibilityServiceInfo info) {
        return info.getCanRetrieveWindowContent();
    }

    @Override
    public final String getDescription(AccessibilityServiceInfo info) {
        return info.getDescription();
    }

}
