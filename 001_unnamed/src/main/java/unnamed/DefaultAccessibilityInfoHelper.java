package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.pm.ResolveInfo;

/**
 * 默认的辅助工具
 *
 */
public class DefaultAccessibilityInfoHelper implements AccessibilityInfoProvider {

    /**
     * This provider reports no service as enabled and returns null for every lookup, so callers
     * must handle null results.
     */
    @Override
    public boolean isEnabledFor(AccessibilityServiceInfo accessibilityServiceInfo) {
        return false;
    }

    @Override
    public String getServiceId(AccessibilityServiceInfo accessibilityServiceInfo) {
        return null;
    }

    @Override
    public String getDescription(AccessibilityServiceInfo accessibilityServiceInfo) {
        return null;
    }

    @Override
    public ResolveInfo getResolveInfo(AccessibilityServiceInfo accessibilityServiceInfo) {
        return null;
    }

    @Override
    public String getSettingsActivityName(AccessibilityServiceInfo accessibilityServiceInfo) {
        return null;
    }
}
