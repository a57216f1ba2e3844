package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.pm.ResolveInfo;

/**
 * The getters of an AccessibilityServiceInfo that exist only from some Android version on: one
 * implementation answers for the platforms that lack them, one asks the platform.
 */
public interface AccessibilityInfoProvider {
    boolean getCanRetrieveWindowContent(AccessibilityServiceInfo info);

    String getId(AccessibilityServiceInfo info);

    String getDescription(AccessibilityServiceInfo info);

    ResolveInfo getResolveInfo(AccessibilityServiceInfo info);

    String getSettingsActivityName(AccessibilityServiceInfo info);
}
